/*
 * Lists a user's sub-accounts on the login screen, marks the last-used and default ones, and
 * reports taps. setSubUsers stores the list and derives hasLastLogin and autoLoginUid from it
 * before a full refresh. onBindViewHolder uses both to pick each row's label and highlight. Row
 * taps send type 1 to the LoginSubUserListener, and taps on the set-default label send type 2.
 */
package com.lanbefen.sdk.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbefen.sdk.common.UiUtils;
import com.lanbefen.sdk.model.KWSubUser;

import java.util.ArrayList;
import java.util.List;

public class LoginSubUserAdapter extends RecyclerView.Adapter<LoginSubUserAdapter.LoginSubUserViewHolder> {
    public List<KWSubUser> subUsers = new ArrayList<>();
    public final LoginSubUserListener listener;
    /**
     * Both flags are only ever set in setSubUsers, afresh from each list it is given.
     */
    public boolean hasLastLogin = false;
    /**
     * Empty when no sub-user is flagged for auto-login; binding reads only whether it is empty.
     */
    public String autoLoginUid = "";

    public LoginSubUserAdapter(LoginSubUserListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public LoginSubUserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(UiUtils.getLayoutId(parent.getContext(), "kw_item_subuser"), parent, false);
        return new LoginSubUserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LoginSubUserViewHolder holder, int position) {
        holder.nameText.setText(subUsers.get(position).getSubname());

        holder.itemView.setOnClickListener(v -> onItemClicked(holder, v));
        if (subUsers.get(position).getIs_last_login()){
            holder.lastLoginText.setVisibility(View.VISIBLE);
        }else {
            holder.lastLoginText.setVisibility(View.GONE);
        }

        // With no default chosen, every row offers set-default. Once a default exists, only
        // flagged rows show the default label, and the others use INVISIBLE so the row layout
        // keeps its space.
        if (TextUtils.isEmpty(autoLoginUid)){
            holder.defaultLabel.setText("设为默认");
            holder.defaultLabel.setVisibility(View.VISIBLE);
        }else {
            holder.defaultLabel.setText("默认");
            if (!subUsers.get(position).getIs_auto_login()){
                holder.defaultLabel.setVisibility(View.INVISIBLE);
            }else {
                holder.defaultLabel.setVisibility(View.VISIBLE);
            }
        }
        holder.defaultLabel.setOnClickListener(v -> onDefaultClicked(holder, v));

        // Highlight rule: with no last-login flag the first row is selected; otherwise each
        // flagged row is. Example: [A, B flagged] highlights B, and [A, B] with no flags
        // highlights A.
        boolean selected = false;
        if (position == 0 && !hasLastLogin) {
            selected = true;
        } else if (hasLastLogin && subUsers.get(position).getIs_last_login()) {
            selected = true;

        }

        if (selected) {
            holder.itemView.setBackgroundResource(UiUtils.getDrawableId(holder.itemView.getContext(), "kw_subuser_select_bg"));
        } else {
            holder.itemView.setBackgroundResource(UiUtils.getDrawableId(holder.itemView.getContext(), "kw_subuser_unselect_bg"));
        }
    }

    public void setSubUsers(List<KWSubUser> subUsers) {
        this.subUsers = subUsers;
        autoLoginUid = "";
        hasLastLogin = false;

        // If several sub-users are flagged for auto-login, the last one in the list sets
        // autoLoginUid.
        for (KWSubUser subUser : subUsers) {
            if (subUser.getIs_auto_login()) {
                autoLoginUid = subUser.getSubuid();
            }
            if (subUser.getIs_last_login()) {
                hasLastLogin = true;
            }
        }
        // A full refresh is needed because the derived flags can change how every row looks.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return subUsers.size();
    }

    public static class LoginSubUserViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView defaultLabel;
        public TextView lastLoginText;

        public LoginSubUserViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(UiUtils.getViewId(itemView.getContext(), "kw_subuser_name"));
            lastLoginText = itemView.findViewById(UiUtils.getViewId(itemView.getContext(), "kw_subuser_tips"));
            defaultLabel = itemView.findViewById(UiUtils.getViewId(itemView.getContext(), "kw_defult_img"));
        }
    }

    public interface LoginSubUserListener {
        void onSubUserSelected(int type, KWSubUser subUser);
    }

    /**
     * The position is read at tap time, so it follows any moves since the bind.
     */
    private void onItemClicked(LoginSubUserViewHolder holder, View view) {         listener.onSubUserSelected(1, subUsers.get(holder.getAdapterPosition()));
    }

    private void onDefaultClicked(LoginSubUserViewHolder holder, View view) {
        // The label's text is the gate: set-default is sent only when no default exists, because
        // that is the only case in which the label reads that way.
        if (holder.defaultLabel.getText().toString().equals("设为默认"))                        listener.onSubUserSelected(2, subUsers.get(holder.getAdapterPosition()));
    }
}
