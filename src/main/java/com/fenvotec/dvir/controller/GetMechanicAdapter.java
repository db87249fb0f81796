/*
 * Lists mechanics from a GetMechanicsResponse result list, showing only each one's first name in a
 * recycled row; the adapter only displays data and attaches no listeners.
 */
package com.fenvotec.dvir.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratezo.dvir.modals.GetMechanicsResponse;
import com.dvir.application.R;

import java.util.List;

public class GetMechanicAdapter extends BaseAdapter {

    private LayoutInflater layoutinflater;
    static class ViewHolder {
        TextView mTvOption;

    }
    /**
     * Static, so it is shared by all instances and set by the most recent constructor call.
     */
    private static Context mContext;
    List<GetMechanicsResponse.Result> mlistdata;
    private static int itemPosition;

    public GetMechanicAdapter(Context context, List<GetMechanicsResponse.Result> mListItem) {

        mlistdata = mListItem;
        layoutinflater = LayoutInflater.from(context);
        mContext = context;

    }

    @Override
    public int getCount() {
        return mlistdata.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Returns null and id 0 for every row, so a selection has to be mapped back to mlistdata
        // by position.
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A row is inflated only when no recycled view is passed in; the holder stored in its tag
        // serves later binds.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutinflater.inflate(R.layout.inflator_add_mechanics, null);
            holder.mTvOption = (TextView) convertView.findViewById(R.id.txtMechanicName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only the first name is shown, so two mechanics who share a first name look the same in
        // the list.
        holder.mTvOption.setText(mlistdata.get(position).getFirstName());
        return convertView;
    }
}
