/*
 * Lists DVIR history results, each row showing a reformatted creation date, a checkbox and a sync
 * button. Ticking or unticking a row adds or removes its id in pdfIds and then hands the whole
 * list to the PdfClickListener, so the listener receives the current selection on every change.
 * The sync button appears only for unsynced entries while the device is online. Clicking it runs
 * SyncDVIRAuto for that entry's id, and on completion calls onAttachFragment(null) on the
 * activity. pdfIds lives in the adapter rather than in the rows, so the selection survives row
 * recycling and is reapplied on each bind.
 */
package com.fenvotec.dvir.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.fenvotec.dvir.api.SyncDVIRAuto;
import com.fenvotec.dvir.interfaces.OnSyncComplete;
import com.fenvotec.dvir.interfaces.PdfClickListener;
import com.fenvotec.dvir.utils.CommonUtils;
import com.dratezo.dvir.modals.GetAllDVIRResponse;
import com.dvir.application.R;
import com.evridex.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomAdapterHistory extends BaseAdapter {

    /**
     * Ids of the ticked rows in tick order; the same list instance is passed to the listener on
     * each change.
     */
    private ArrayList<String> pdfIds = new ArrayList<>();
    private LayoutInflater layoutinflater;
    private PdfClickListener pdfClickListener;

    class ViewHolder {
        TextView mTvHistory;
        CheckBox checkBox;
        Button btnSync;
    }

    /**
     * Static, so it is shared by all instances; the activity of the most recently constructed
     * adapter is used for the online check and for sync.
     */
    private static Activity mContext;

    List<GetAllDVIRResponse.Result> mlistdata;
    private static int itemPosition;

    public CustomAdapterHistory(Activity context, List<GetAllDVIRResponse.Result> mListItem, PdfClickListener pdfClickListener) {

        mlistdata = mListItem;
        layoutinflater = LayoutInflater.from(context);
        this.pdfClickListener = pdfClickListener;
        mContext = context;


    }

    @Override
    public int getCount() {
        return mlistdata.size();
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
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutinflater.inflate(R.layout.custom_list_item_history, null);
            holder.mTvHistory = (TextView) convertView.findViewById(R.id.tv_list_history);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            holder.btnSync = (Button) convertView.findViewById(R.id.btnSync);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The listener is replaced on every bind, so the captured position always matches the row
        // now shown; the tick is set from the selection first, with no listener to hear it.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(pdfIds.contains(mlistdata.get(position).getId()));
        holder.checkBox.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {

                        Log.e("", "" + position);
                        if (isChecked) {
                            pdfIds.add(mlistdata.get(position).getId());
                            pdfClickListener.onClickPdf(pdfIds);
                        } else {
                            pdfIds.remove(mlistdata.get(position).getId());
                            pdfClickListener.onClickPdf(pdfIds);
                        }
                    }
                });
        // Called on every bind so a recycled button gets this row's visibility and a listener with
        // this row's position.
        setSynButton(position, holder.btnSync, mlistdata.get(position).isSynced());

        // A null or empty date leaves the text as the last bind of this view set it. Otherwise a "
        // UTC" or " IST" suffix is removed, which leaves the weekday, month, day, time and year
        // order that "E MMM dd HH:mm:ss yyyy" expects. The output pattern uses a 12-hour clock
        // with an AM/PM marker, so 14:30:00 reads 02:30:00 PM.
        if (!TextUtils.isEmpty(mlistdata.get(position).getCreatedDateString()))
            if (mlistdata.get(position).getCreatedDateString().contains("UTC"))
                holder.mTvHistory.setText(new TimeUtils().changeDateFormat(mlistdata.get(position).getCreatedDateString().replace(" UTC", ""), "E MMM dd HH:mm:ss yyyy", "MM-dd-yyyy hh:mm:ss aa"));
            else if (mlistdata.get(position).getCreatedDateString().contains("IST"))
                holder.mTvHistory.setText(new TimeUtils().changeDateFormat(mlistdata.get(position).getCreatedDateString().replace(" IST", ""), "E MMM dd HH:mm:ss yyyy", "MM-dd-yyyy hh:mm:ss aa"));
            else
                holder.mTvHistory.setText(new TimeUtils().changeDateFormat(mlistdata.get(position).getCreatedDateString(), "E MMM dd HH:mm:ss yyyy", "MM-dd-yyyy hh:mm:ss aa"));

        return convertView;
    }

    /**
     * Returns early for synced entries or when offline, with the button hidden.
     */
    private void setSynButton(final int position, Button btnSync, boolean isSynced) {
        if (isSynced || !CommonUtils.isOnline(mContext)) {
            btnSync.setVisibility(View.GONE);
            return;
        }
        btnSync.setVisibility(View.VISIBLE);
        // With focus disabled, the button does not take focus away from the list row, so the row
        // stays clickable.
        btnSync.setFocusable(false);
        btnSync.setFocusableInTouchMode(false);
        btnSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is fixed when the row is bound, but the id is read from mlistdata only
                // when the button is clicked.
                SyncDVIRAuto syncDVIR = new SyncDVIRAuto(mContext, mlistdata.get(position).getId(), new OnSyncComplete() {
                    @Override
                    public void onSyncComplete(boolean status) {
                        // Runs whatever the status value is, using the activity's onAttachFragment
                        // with null as the completion signal.
                        mContext.onAttachFragment(null);
                    }
                });
                syncDVIR.syncMyDVIR();
            }
        });
    }
}
