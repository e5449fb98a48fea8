package com.lanbefen.sdk.ui.fragment;

import com.lanbefen.sdk.model.KWSubUser;
import com.lanbefen.sdk.ui.adapter.SubUserAdapter;

/**
 * What SubUserAdapter's rows call: action 1 switches to the sub-user, 2 renames it.
 */
public interface SubUserSwitchListener extends SubUserAdapter.OnSubUserActionListener {
    void onSubUserAction(int action, KWSubUser subUser);
}
