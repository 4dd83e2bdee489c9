/*
 * Binds one AppModel to a list row and wires its two actions to CustomDialog: tapping the row
 * edits the password, and the share button offers sharing. Views are looked up and listeners
 * replaced on every bind, so a recycled row never keeps the previous item's text or actions.
 */
package com.pelvevex.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvevex.libs.custom.CustomDialog;
import com.pelvevex.model.AppModel;
import com.pelvevex.wifi.password.recovery.R;

/**
 * A row of group_app. A scan row has a BSSID and can be shared; a history row has none.
 */
public class AppHolder extends RecyclerView.ViewHolder {
    private Activity mContext;

    public AppHolder(Activity context, View view) {
        super(view);
        mContext = context;
    }

    /**
     * Scan rows show signal, type and connection state, and history rows only the type, e.g.
     * "Signal 5/5  [WPA2-PSK-CCMP][ESS]  COMPLETED". The server line is appended only when
     * mServerPass is set.
     */
    public void setItem(final AppModel item) {
        ((TextView) itemView.findViewById(R.id.tvName)).setText(item.mName);
        ((TextView) itemView.findViewById(R.id.tvDetail)).setText(item.mMac == null ? item.mType
                : "Signal " + item.mSignal + "/5  " + item.mType + "  " + item.state);
        ((TextView) itemView.findViewById(R.id.tvPass)).setText("Password: " + item.mPass
                + (item.mServerPass != null ? "\nServer password: " + item.mServerPass.mPass : ""));
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // item is final, so the click uses the item bound when the listener was set.
                CustomDialog.showEditTextDialog(mContext, item.mName, item.mPass, item.mType);
            }
        });

        View btnShare = itemView.findViewById(R.id.btnShare);
        // Visibility is reset on every bind because a recycled scan row may now hold a history
        // item.
        btnShare.setVisibility(item.mMac == null ? View.GONE : View.VISIBLE);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomDialog.showSharePassDialog(mContext, item.mMac, item.mPass, item.mName, item.mType);
            }
        });
    }
}
