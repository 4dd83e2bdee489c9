/*
 * Backs a RecyclerView with a list of AppModel items: each row is inflated from group_app and
 * given to an AppHolder, which receives its item on bind. swap replaces the whole list and redraws
 * every row.
 */
package com.pelvevex.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvevex.model.AppModel;
import com.pelvevex.view.AppHolder;
import com.pelvevex.wifi.password.recovery.R;

import java.util.ArrayList;

public class AppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater mInflater;
    private ArrayList<AppModel> mData;
    private Activity mContext;

    /**
     * Stores the caller's list object itself, so later changes to that list appear on the next
     * bind.
     */
    public void swap(ArrayList<AppModel> list) {
        mData = list;
        notifyDataSetChanged();
    }

    public AppAdapter(Activity context) {
        mInflater = LayoutInflater.from(context);
        mData = new ArrayList<>();
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = mInflater.inflate(R.layout.group_app, parent, false);
        return new AppHolder(mContext, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        ((AppHolder) viewHolder).setItem(mData.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type, so a holder is only reused for
        // the same position.
        return position;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
