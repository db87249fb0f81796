/*
 * Supplies vehicle rows to an AdapterView, showing each vehicle's registration number as a single
 * text line. getView reuses rows through a ViewHolder stored as the view's tag, so the layout is
 * inflated and the TextView looked up only when no recycled view is passed in.
 */
package com.fenvotec.dvir.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratezo.dvir.modals.GetVehicleResponse;
import com.dvir.application.R;

import java.util.List;

public class GetVehicleAdapter extends BaseAdapter
{
    private static Context mContext;
    private LayoutInflater layoutinflater;
    List<GetVehicleResponse.Vehicle> mlistdata;

    private static int itemPosition;

    public GetVehicleAdapter(Context mContext,List<GetVehicleResponse.Vehicle> mlistdata)
    {
        this.mlistdata = mlistdata;
        this.layoutinflater = LayoutInflater.from(mContext);
        GetVehicleAdapter.mContext =mContext;
    }

    @Override
    public int getCount()
    {
        // The row count follows the list given to the constructor, so changes to that same list
        // show up once the widget asks for its size again.
        return mlistdata.size();
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if(convertView == null)
        {
            holder = new ViewHolder();
            // The layout is inflated with no parent, so layout params on the XML root are not
            // resolved against the list.
            convertView = layoutinflater.inflate(R.layout.inflator_add_mechanics,null);
            holder.mTvOption = (TextView) convertView.findViewById(R.id.txtMechanicName);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        // This runs for both new and recycled rows, so a reused row shows the registration number
        // for the current position rather than the one it was built for.
        holder.mTvOption.setText(mlistdata.get(position).getRegistrationNumber());
        return convertView;
    }
    static class ViewHolder
    {
        TextView mTvOption;
    }
}
