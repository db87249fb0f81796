/*
 * Shows a list of history records, one row each, with the record's start time as date and time
 * text and a checkbox. The ids of ticked records are gathered in pdfIds, keyed by record id rather
 * than by row, so ticks survive row recycling. After each tick or untick, the whole id list is
 * passed to the PdfClickListener.
 */
package com.evridex.adapters;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.fenvotec.dvir.interfaces.PdfClickListener;
import com.dvir.application.R;
import com.evridex.flraPojo.getFlraHistoryResponse.Result;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CustomAdapterFlraHistory extends BaseAdapter {
    private LayoutInflater layoutinflater;
    List<Result> mlistdata;
    private Activity mContext;
    private PdfClickListener pdfClickListener;
    private static int itemPosition;
    /**
     * Holds ids in the order they were ticked. The same list object goes to the listener on every
     * change, so a listener that keeps it will see later changes too.
     */
    private ArrayList<String> pdfIds = new ArrayList<>();

    /**
     * The caller's list is kept as given, so getCount always reads its current size.
     */
    public CustomAdapterFlraHistory(Activity mContext, List<Result> mlistdata,
                                    PdfClickListener pdfClickListener) {
        this.mlistdata = mlistdata;
        this.layoutinflater = LayoutInflater.from(mContext);
        this.pdfClickListener = pdfClickListener;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return mlistdata.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are inflated only when there is no recycled view. The looked-up child views are
        // cached in the tag so that a reused row skips findViewById.
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = layoutinflater.inflate(R.layout.custom_list_item_history, null);
            holder.mTvHistory = convertView.findViewById(R.id.tv_list_history);
            holder.checkBox = convertView.findViewById(R.id.checkBox);
            holder.btnSync= convertView.findViewById(R.id.btnSync);
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        // A recycled row shows the tick of the item it now shows; its old listener is dropped first
        // so setting the box reports nothing.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(pdfIds.contains(mlistdata.get(position).getId()));
        // The listener captures this call's position, and it is replaced whenever the row is bound
        // again, so a tick always acts on the record the row currently shows.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.e("",""+position);


                if(isChecked){
                    pdfIds.add(mlistdata.get(position).getId());
                    pdfClickListener.onClickPdf(pdfIds);
                }
                else
                {
                    // remove(Object) drops only the first matching id; the id is added only on a
                    // real tick, so at most one copy is expected.
                    pdfIds.remove(mlistdata.get(position).getId());
                    pdfClickListener.onClickPdf(pdfIds);
                }


            }
        });

        Date d = new Date();
        // getStartTime is read as milliseconds since the epoch. For example, 0 becomes 01-01-1970
        // 12:00:00 AM in UTC, but the text uses the device's default time zone, with a 12-hour
        // clock and an AM/PM marker.
        d.setTime(mlistdata.get(position).getStartTime());
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy hh:mm:ss aa");

        holder.mTvHistory.setText("" + sdf.format(d));

        return convertView;
    }

    class ViewHolder {
        TextView mTvHistory;
        CheckBox checkBox;
        Button btnSync;
    }
}
