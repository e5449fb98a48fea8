/*
 * Static helpers shared by the SDK: resource ids by name, string and phone checks, MD5,
 * main-thread posting, toasts, dialogs, a verification countdown and decimal truncation. The UI
 * helpers funnel through runOnMainThread, which needs a non-null context and otherwise only logs.
 * Progress dialog state is one static field that ProgressDialogRunnable sets and
 * dismissProgressDialog clears. Several helpers fall back to the context stored in KWDataCenter.
 */
package com.lanbefen.sdk.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UiUtils {

    /**
     * A non-null value blocks ProgressDialogRunnable from creating another dialog until
     * dismissProgressDialog sets it back to null.
     */
    public static ProgressDialog progressDialog;

    // view id
    public static int getViewId(Context context, String viewIdName) {
        // 使用 Resources 对象的 getIdentifier 方法来动态获取资源 ID
        int resId = 0;
        // Returns 0 for a null context or an empty name, the same value getIdentifier gives for an
        // unknown name, so callers test for 0. A null name throws from isEmpty. The layout, mipmap
        // and drawable lookups below follow the same rule.
        if (context != null && !viewIdName.isEmpty()) {
            resId = context.getResources().getIdentifier(viewIdName, "id", context.getPackageName());
        }
        return resId;
    }

    // layout id
    public static int getLayoutId(Context context, String layoutIdName) {
        // 使用 Resources 对象的 getIdentifier 方法来动态获取资源 ID
        int resId = 0;
        if (context != null && !layoutIdName.isEmpty()) {
            resId = context.getResources().getIdentifier(layoutIdName, "layout", context.getPackageName());
        }
        return resId;
    }

    // mipmap id
    public static int getMipmapId(Context context, String mipmapName) {
        // 使用 Resources 对象的 getIdentifier 方法来动态获取资源 ID
        int resId = 0;
        if (context != null && !mipmapName.isEmpty()) {
            resId = context.getResources().getIdentifier(mipmapName, "mipmap", context.getPackageName());
        }
        return resId;
    }

    // drawable id
    public static int getDrawableId(Context context, String drawableIdName) {
        // 使用 Resources 对象的 getIdentifier 方法来动态获取资源 ID
        int resId = 0;
        if (context != null && !drawableIdName.isEmpty()) {
            resId = context.getResources().getIdentifier(drawableIdName, "drawable", context.getPackageName());
        }
        return resId;
    }

    // 判断字符串是否为空
    public static boolean isBlank(String str) {
        // Whitespace-only text counts as blank; for example, "  " trims to "" and gives true.
        return str == null || str.trim().isEmpty();
    }

    // 根据根据传入的key名称获取 元数据key值
    public static String getMetaData(Context context, String metaDataName) {
        // Returns null when the bundle lacks the key, but "" when there is no bundle or the
        // package lookup fails, so callers must handle both.
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            if (bundle != null) {
                return bundle.getString(metaDataName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    // 检查是否是合法的手机号码
    public static boolean isPhoneNumber(String phoneNumber) {
        // Matches exactly 11 digits where the first is 1 and the second is 3 to 9. For example,
        // 13812345678 matches and 12812345678 does not. A null argument throws.
        String phoneRegex = "^1[3456789]\\d{9}$";
        Pattern pattern = Pattern.compile(phoneRegex);
        Matcher matcher = pattern.matcher(phoneNumber);
        return matcher.matches();
    }

    // 格式化手机号码（中间4位用*替换）
    public static String maskPhoneNumber(String phoneNumber) {
        if (phoneNumber != null && !phoneNumber.isEmpty() && isPhoneNumber(phoneNumber)) {
            // Example: 13812345678 becomes 138****5678. Anything that fails the checks, including
            // null, is returned unchanged.
            return phoneNumber.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        }
        return phoneNumber;
    }

    /**
     * Looks up a string resource by name through the global context. It returns "" for a null
     * context, an empty name, an unknown name or any exception, and only the exception paths are
     * logged.
     */
    public static String getStringByName(String paramName) {
        Context context = KWDataCenter.getInstance().context;
        String logstr = "HTPUtil getStringByR(context, paramName) error";
        if (context != null) {
            try {
                if (paramName.isEmpty()) {
                    return "";
                }

                int id = context.getResources().getIdentifier(paramName, "string",
                        context.getPackageName());

                return id != 0 ? context.getResources().getString(id) : "";
            } catch (Resources.NotFoundException e) {
                logstr = logstr + ": " + e.getMessage();
            } catch (Exception e) {
                // 其他异常只记录通用错误信息
            }
            Logger.logError(logstr);
        }
        return "";
    }

    /**
     * Hashes the text's bytes in the platform default charset and returns 32 lowercase hex
     * characters, or "" if MD5 is unavailable.
     */
    public static String md5(String plainText) {
        try {
            // 创建 MessageDigest 对象，并获取 MD5 消息摘要语义的 MessageDigest 对象
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // 使用明文字节更新摘要
            messageDigest.update(plainText.getBytes());
            // 完成哈希计算，并将字节数组转换为大整数
            byte[] digest = messageDigest.digest();
            // Signum 1 makes the digest read as a positive number, so toString(16) has no minus
            // sign. Leading zero nibbles are dropped, however: a digest starting 0x0a gives 31
            // characters, and the loop pads it back to 32.
            BigInteger number = new BigInteger(1, digest);
            // 将其转换为16进制数，并格式化为至少32位，不足部分用0填充
            String md5Hash = number.toString(16);
            while (md5Hash.length() < 32) {
                md5Hash = "0" + md5Hash;
            }
            return md5Hash;
        } catch (NoSuchAlgorithmException e) {
            // 如果 MD5 不可用，打印异常信息或返回空字符串
            e.printStackTrace();
            return "";
        }
    }

    // 在主线程中显示Toast
    public static void showToastWithContext(Context context, String message) {
        // A delay of 0 still posts to the main queue rather than running inline, so the toast
        // appears after the current main-thread work finishes.
        runOnMainThread(context, new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        }, 0);

    }

    // 在主线程中显示Toast
    public static void showToast(String message) {
        try {
            // This uses the global context. When that context is null, runOnMainThread only logs
            // and no toast appears, and any exception thrown here is swallowed.
            Context context = KWDataCenter.getInstance().context;
            runOnMainThread(context, new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            }, 0);

        } catch (Exception e) {
        }
    }

    // 在主线程中执行Runnable任务
    public static void runOnMainThread(Context context, Runnable runnable, long delayMillis) {
        if (context != null) {
            // A new main-looper Handler is created on each call, and delays of 0 or less are
            // posted without delay.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            if (delayMillis > 0) {
                mainHandler.postDelayed(runnable, delayMillis);
            } else {
                mainHandler.post(runnable);
            }
        } else {
            Logger.logError("Context isNull Or runnable isNull");
        }
    }

    // 将文本复制到剪贴板
    public static void copyToClipboard(Context context, String text) {
        // Replaces the current primary clip with a plain-text clip labelled "label".
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("label", text));
    }

    // 显示进度对话框
    public static void showProgressDialog(Context context, String message) {
        // The dismissal and the new dialog are posted to the main queue in that order, so the old
        // dialog is cleared before ProgressDialogRunnable checks the field. If the dismissal finds
        // no live Activity, the field stays set and the new message is not shown.
        dismissProgressDialog(context);
        // context 不是可用的 Activity 时，改用全局 context
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            // Even after this fallback, ProgressDialogRunnable shows nothing unless the global
            // context is a live Activity.
            context = KWDataCenter.getInstance().context;
        }

        runOnMainThread(context, new ProgressDialogRunnable(context, null, message), 0);
    }

    // 关闭进度对话框
    public static void dismissProgressDialog(final Context context) {
        if (progressDialog == null)
            return; // 如果progressDialog为null，则直接返回

        runOnMainThread(context, new Runnable() {
            @Override
            public void run() {
                // The dialog is dismissed from the passed context if that is a live Activity,
                // otherwise from the global context. If neither is a live Activity, or the dialog
                // is not showing, progressDialog is left set.
                if (context instanceof Activity && !((Activity) context).isFinishing()) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        try {
                            progressDialog.dismiss();
                        } catch (Exception e) {
                            Logger.logError("mProgressDialog dismiss error");
                        } finally {
                            progressDialog = null; // 确保总是被执行
                        }
                    }
                } else {
                    Context defaultContext = KWDataCenter.getInstance().context;
                    if (defaultContext instanceof Activity && !((Activity) defaultContext).isFinishing()) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            try {
                                progressDialog.dismiss();
                            } catch (Exception e) {
                                Logger.logError("mProgressDialog dismiss error");
                            } finally {
                                progressDialog = null; // 确保总是被执行
                            }
                        }
                    }
                }
            }
        }, 0);
    }

    // 检查应用是否安装
    public static boolean isPackageInstalled(Context context, String packageName) {
        // A null or empty name returns false without a query; any package that the PackageManager
        // resolves counts as installed.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // 在主线程中显示提示对话框
    public static void showAlertDialog(final Context context, final String message) {
        // Shows the same dialog as AlertDialogRunnable, but with a fixed OK listener that only
        // dismisses it, and posts it for the caller.
        UiUtils.runOnMainThread(context, new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(getStringByName("kw_tips"));
                builder.setMessage(message);
                builder.setPositiveButton(getStringByName("kw_OK"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        }, 0);
    }

    // 显示验证计时间函数
    public static CountDownTimer startVerifyCountdown(long millisInFuture, long countDownInterval, final View view) {
        // Disables the view at once and shows whole seconds left, truncated, so 59500 ms left
        // shows "59". On finish it re-enables the view and restores the fixed label. The returned
        // timer is already started, and cancelling it leaves the view disabled because onFinish
        // does not run. A null view starts nothing and returns null.
        if (view != null) {
            view.setEnabled(false);

            CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
                public void onTick(long millisUntilFinished) {
                    String time = String.valueOf((int) (millisUntilFinished / 1000));
                    if (view instanceof Button)
                        ((Button) view).setText(time);
                    else if (view instanceof TextView)
                        ((TextView) view).setText(time);
                }

                public void onFinish() {
                    view.setEnabled(true);
                    if (view instanceof Button)
                        ((Button) view).setText("获取验证码");
                    else if (view instanceof TextView)
                        ((TextView) view).setText("获取验证码");
                }
            }.start();
            return countDownTimer;
        }
        return null;
    }

    // 格式化小数函数，去尾数展示
    public static BigDecimal scaleDecimal(float amount, int precision) {
        // Float.toString gives the float's shortest decimal, so 0.1f becomes 0.1 rather than
        // 0.100000001490116..., and truncation then works on the digits as shown.
        BigDecimal bd = new BigDecimal(Float.toString(amount));
        return scaleDown(bd, precision);
    }

    public static BigDecimal scaleDown(BigDecimal bd, int precision) {
        // Truncates toward zero to at most precision decimals without adding trailing zeros. For
        // example, 12.345 with precision 2 becomes 12.34, and 12.5 stays 12.5. 1200 strips to
        // 1.2E+3 with scale -2, the max clamps that to 0, and the result is 1200. A negative
        // precision acts as 0.
        bd = bd.stripTrailingZeros();
        return bd.setScale(Math.max(Math.min(bd.scale(), precision), 0), RoundingMode.DOWN);
    }

    // 隐藏键盘的函数
    public static void hideKeyboard(Activity activity) {
        // The focused view's window token is needed, so nothing happens when no view has focus.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

}
