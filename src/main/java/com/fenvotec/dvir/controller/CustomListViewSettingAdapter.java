/*
 * Lists option strings, each with a close button. A tap stores that row's position in a static
 * field and opens a YES/NO dialog. YES removes the entry at that index from
 * AppSingleton.customOptions and calls notifyDataSetChanged; NO only cancels the dialog. Rows are
 * recycled through a ViewHolder kept in each view's tag.
 */
package com.fenvotec.dvir.controller;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dvir.application.R;

import java.util.ArrayList;

public class CustomListViewSettingAdapter extends BaseAdapter  {

    private LayoutInflater layoutinflater;
    static class ViewHolder {
        TextView mTvOption;
        Button mBtnclose;
    }
    private static Context mContext;
    ArrayList<String> mlistdata;
    /**
     * Static, so it is shared by every instance. The close click writes it before opening the
     * dialog, and YES reads it, so it holds the last row tapped.
     */
    private static int itemPosition;

    public CustomListViewSettingAdapter(Context context, ArrayList<String> mListItem) {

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
        // Returns null and id 0 for every row, so row data must be taken from mlistdata by
        // position.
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
        // Inflation happens only without a recycled view; the holder kept in the tag spares the
        // lookups later.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutinflater.inflate(R.layout.custom_listview_setting_adapter, null);
            holder.mTvOption = (TextView) convertView.findViewById(R.id.tv_custom_settng);
            holder.mBtnclose = (Button) convertView.findViewById(R.id.btn_cross);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mTvOption.setText(mlistdata.get(position).toString());
        // The listener is replaced each bind, so the captured position follows the row currently
        // shown in this view.
        holder.mBtnclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                itemPosition=position;
                sureToDelete();

            }
        });

        return convertView;
    }

    public void sureToDelete(){
        AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);
        builder1.setMessage("Are you sure you want to delete this?");
        builder1.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // itemPosition is an int, so the index overload of remove is chosen, deleting the
                // entry at that position.
                AppSingleton.customOptions.remove(itemPosition);
                notifyDataSetChanged();
            }
        });

        builder1.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }
}
