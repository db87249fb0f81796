/*
 * Backs a list of email strings. Each row shows one address and a close button. Pressing the
 * button records that row's position in a static field and opens a YES/NO dialog. On YES, the
 * entry at that position is removed from AppSingleton.customEmails, the "donot_ask_again_checked"
 * preference is written as "no", and notifyDataSetChanged redraws the list. NO only cancels the
 * dialog. Rows are recycled through a ViewHolder kept in each view's tag.
 */
package com.fenvotec.dvir.controller;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dvir.application.R;

import java.util.ArrayList;

public class CustomAdapterEmail extends BaseAdapter {

    private LayoutInflater layoutinflater;
    static class ViewHolder {
        TextView mTvOption;
        Button mBtnclose;
    }
    private static Context mContext;
    ArrayList<String> mlistdata;
    /**
     * Static, so one value is shared by every instance of this adapter. A row's close click sets
     * it and the dialog's YES handler reads it later, so it always holds the last row tapped.
     */
    private static int itemPosition;
    private SharedPreferences mSharedPreferences;

    public CustomAdapterEmail(Context context, ArrayList<String> mListItem) {

        mlistdata = mListItem;
        layoutinflater = LayoutInflater.from(context);
        mContext = context;

        // Opened once here on the private "inspection_app_prefs" file and written only in
        // sureToDelete.
        mSharedPreferences = mContext.getSharedPreferences("inspection_app_prefs", Context.MODE_PRIVATE);


    }

    @Override
    public int getCount() {
        return mlistdata.size();
    }

    /**
     * Returns null and id 0 for every row, so row data has to be read from mlistdata by position.
     */
    @Override
    public Object getItem(int arg0) {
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
        // A fresh row is inflated only when no recycled view is offered; the holder stored in the
        // tag spares later findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutinflater.inflate(R.layout.custom_list_row_email, null);
            holder.mTvOption = (TextView) convertView.findViewById(R.id.tv_custom_settng_email);
            holder.mBtnclose = (Button) convertView.findViewById(R.id.btn_cross_email);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mTvOption.setText(mlistdata.get(position).toString());
        // The listener is replaced on every bind, so the captured position matches the row now
        // shown rather than the one this view showed before.
        holder.mBtnclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                itemPosition = position;
                sureToDelete();

            }
        });

        return convertView;
    }

    public void sureToDelete() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);
        builder1.setMessage("Are you sure you want to delete this?");
        builder1.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // itemPosition is an int, so List.remove(int) drops the entry at that index rather
                // than matching a value.
                AppSingleton.customEmails.remove(itemPosition);
                // commit() writes synchronously, so the preference is stored before the list is
                // redrawn.
                mSharedPreferences.edit().putString("donot_ask_again_checked","no").commit();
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
