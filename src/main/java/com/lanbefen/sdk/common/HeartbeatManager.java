/*
 * Singleton that sends a heartbeat on a Timer thread every 120 seconds, and only while a stored
 * user has a non-blank utoken. startHeartbeat refuses a second start while running. stopHeartbeat
 * cancels the timer and clears it, so the next start creates a new Timer, because a cancelled
 * Timer cannot be scheduled again.
 */
package com.lanbefen.sdk.common;

import com.lanbefen.sdk.model.KWUser;
import com.lanbefen.sdk.network.ApiClient;
import com.lanbefen.sdk.network.OperationResultCallback;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class HeartbeatManager {
    public static HeartbeatManager instance;
    public boolean running = false;
    public Timer timer;

    public HeartbeatManager() {
        timer = new Timer();
    }

    public static synchronized HeartbeatManager getInstance() {
        if (instance == null) {
            instance = new HeartbeatManager();
        }
        return instance;
    }

    public void startHeartbeat() {
        if (running) {
            Logger.logError("Heartbeat is already running.");
            return;
        }

        if (timer == null) {
            timer = new Timer();
        }
        running = true;
        // 立即开始，每120秒发送一次心跳
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                sendHeartbeat();
            }
        }, 0, 120000);
    }

    public void stopHeartbeat() {
        Logger.logError("Heartbeat stopHeartbeat");
        if(timer != null){
            timer.cancel();
            timer = null;
            running = false;
        }
    }

    private void sendHeartbeat() {
        // The user is read on every tick, so a user set or cleared later in UserStore is picked up
        // on the next beat without a restart.
        KWUser user = UserStore.InstanceHolder.instance.getUser();
        if (user != null && !UiUtils.isBlank(user.getUtoken())) {
            ApiClient apiClient = ApiClient.SingletonHolder.instance;
            HashMap<String, String> params = new HashMap<>();
            params.put("utoken", user.getUtoken());
            apiClient.api.sendHeartbeat(params).enqueue(new OperationResultCallback(apiClient, new HeartbeatCallback()));
        }
    }
}
