/*
 * Shows every address in AppSingleton.customEmails with a checkbox whose state is kept by position
 * in AppSingleton.customEmailsSelected. The two shared lists are indexed by the same position, so
 * they must match in order and length. Ticking a row marks it true, bolds its text and sets the
 * caller's send button to "Save & Send". Unticking marks it false, unbolds the text and switches
 * the button to "Save Only" once no entry is true. The adapter holds no list of its own and reads
 * the shared lists on every getCount and getView.
 */
package com.fenvotec.dvir.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dvir.application.R;

public class CustomAdapterSendEmailSelect extends BaseAdapter {

    private LayoutInflater layoutinflater;
    /**
     * Static, so it is shared by all instances and set by the most recent constructor call.
     */
    private static Context mContext;

    static class ViewHolder {
        TextView mTvOption;
        CheckBox mChkChecked;

    }

    private static int itemPosition;
    /**
     * Button owned by the caller; only its text is changed here.
     */
    Button mBtnSend;

    public CustomAdapterSendEmailSelect(Context context, Button btnSend) {

        layoutinflater = LayoutInflater.from(context);
        mContext = context;
        mBtnSend = btnSend;

    }

    @Override
    public int getCount() {
        // The count comes from customEmails, so customEmailsSelected needs at least this many
        // entries or get/set by position throws IndexOutOfBoundsException.
        return AppSingleton.customEmails.size();

    }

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
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutinflater.inflate(R.layout.list_row_email_select, null);
            holder.mTvOption = (TextView) convertView.findViewById(R.id.tv_send_email_selected);
            holder.mChkChecked = (CheckBox) convertView.findViewById(R.id.cb_email_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each bind rereads the shared list, so an address added or removed elsewhere shows after
        // the next redraw.
        holder.mTvOption.setText(AppSingleton.customEmails.get(position).toString());

        final ViewHolder finalHolder = holder;
        // The listener is attached before setChecked below. On a recycled view, a state that
        // differs from the previous one fires it, restyling the row and possibly rewriting the
        // button text.
        holder.mChkChecked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Boolean  booleanSelected=false;
                if(isChecked) {
                    AppSingleton.customEmailsSelected.set(position, true);
                    // The entry at position was just set true, so this scan always finds a true
                    // entry, at index position at the latest, and the button ends as "Save &
                    // Send".
                    for (int i = 0; i < AppSingleton.customEmailsSelected.size(); i++) {
                        if (AppSingleton.customEmailsSelected.get(i)) {
                            booleanSelected = true;
                            break;
                        }else{
                            booleanSelected = false;
                        }
                    }
                    if (booleanSelected)
                        mBtnSend.setText("Save & Send");
                    finalHolder.mTvOption.setTypeface(null, Typeface.BOLD);
                }
                else{
                    AppSingleton.customEmailsSelected.set(position,false);
                    // Example: unticking index 0 of [true, false] gives [false, false], the scan
                    // finds no true entry, and the button reads "Save Only". With [false, true]
                    // the scan stops at index 1 and the text is left as it was.
                    for (int i = 0; i < AppSingleton.customEmailsSelected.size(); i++) {
                        if (AppSingleton.customEmailsSelected.get(i)) {
                            booleanSelected = true;
                            break;
                        }else{
                            booleanSelected = false;
                        }
                    }
                    if (!booleanSelected)
                        mBtnSend.setText("Save Only");
                    finalHolder.mTvOption.setTypeface(null, Typeface.NORMAL);
                }
            }
        });
        // A reused row shows this position's selection; a change restyles it through the listener.
        holder.mChkChecked.setChecked(AppSingleton.customEmailsSelected.get(position));

        return convertView;
    }
}
