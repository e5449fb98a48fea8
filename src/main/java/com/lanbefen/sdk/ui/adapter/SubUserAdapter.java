/*
 * Lists sub-accounts in the floating panel with switch and modify buttons, and highlights the one
 * currently in use. onBindViewHolder compares each row's subuid with UserStore's current sub-user.
 * Button taps cast the stored listener to SubUserSwitchListener and call onSubUserAction with the
 * item at the holder's current position: 1 for switch, 2 for modify.
 */
package com.lanbefen.sdk.ui.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbefen.sdk.common.UiUtils;
import com.lanbefen.sdk.common.UserStore;
import com.lanbefen.sdk.model.KWSubUser;
import com.lanbefen.sdk.ui.fragment.SubUserSwitchListener;

import java.util.ArrayList;
import java.util.List;

public class SubUserAdapter extends RecyclerView.Adapter<SubUserAdapter.SubUserViewHolder> {
    public List<KWSubUser> subUsers = new ArrayList<>();
    /**
     * Must be a SubUserSwitchListener by the time a button is tapped, since both click handlers
     * cast it.
     */
    public final OnSubUserActionListener listener;

    public SubUserAdapter(OnSubUserActionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public SubUserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(UiUtils.getLayoutId(parent.getContext(), "kw_item_float_subuser"), parent, false);
        return new SubUserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SubUserViewHolder holder, int position) {
        holder.accountName.setText(subUsers.get(position).getSubname());

        // The listeners read the position at tap time instead of capturing it, so they act on the
        // row's current item even after the list shifts.
        holder.switchButton.setOnClickListener(v -> onSwitchClicked(holder, v));
        holder.modifyButton.setOnClickListener(v -> onModifyClicked(holder, v));

        // The current sub-user's row gets the filled background and no switch button. Each branch
        // sets visibility, background and colour together because holders are recycled between
        // rows.
        if (UserStore.InstanceHolder.instance.getSubUser().getSubuid().equals(subUsers.get(position).getSubuid())) {
            holder.switchButton.setVisibility(View.GONE);
            holder.accountName.setBackgroundResource(UiUtils.getDrawableId(holder.itemView.getContext(), "kw_login_btn_bg"));
            holder.accountName.setTextColor(Color.WHITE);
        } else {
            holder.accountName.setBackgroundResource(UiUtils.getDrawableId(holder.itemView.getContext(), "kw_item_account_uncheck_btn_bg"));
            holder.switchButton.setVisibility(View.VISIBLE);
            holder.accountName.setTextColor(Color.parseColor("#ff333333"));
        }
    }

    @Override
    public int getItemCount() {
        return subUsers.size();
    }

    public static class SubUserViewHolder extends RecyclerView.ViewHolder {
        public TextView accountName;
        public TextView switchButton;
        public TextView modifyButton;

        public SubUserViewHolder(@NonNull View itemView) {
            super(itemView);
            accountName = itemView.findViewById(UiUtils.getViewId(itemView.getContext(), "account_name"));
            switchButton = itemView.findViewById(UiUtils.getViewId(itemView.getContext(), "switch_account_btn"));
            modifyButton = itemView.findViewById(UiUtils.getViewId(itemView.getContext(), "modify_account_btn"));
        }
    }

    public interface OnSubUserActionListener {

    }

    /**
     * Action code 1 comes from the switch button; the listener decides what it does.
     */
    private void onSwitchClicked(SubUserViewHolder holder, View view) {
        SubUserSwitchListener switchListener = (SubUserSwitchListener) listener;
        KWSubUser item = subUsers.get(holder.getAdapterPosition());
        switchListener.onSubUserAction(1, item);
    }

    /**
     * Action code 2 comes from the modify button.
     */
    private void onModifyClicked(SubUserViewHolder holder, View view) {
        SubUserSwitchListener switchListener = (SubUserSwitchListener) listener;
        KWSubUser item = subUsers.get(holder.getAdapterPosition());
        switchListener.onSubUserAction(2, item);
    }
}
