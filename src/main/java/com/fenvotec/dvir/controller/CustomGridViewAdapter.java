/*
 * Shows VehicleCharacteristic entries as grid cells of a checkbox and a name. With prefill on,
 * each bind sets the checkbox from the item's value and shows the name bold for true and normal
 * for false, both at 14sp. With prefill off, only the name is set. No listener is attached, so the
 * adapter only displays state and never writes it back to the items.
 */
package com.fenvotec.dvir.controller;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dratezo.dvir.modals.VehicleCharacteristic;
import com.dvir.application.R;

import java.util.ArrayList;
import java.util.List;

public class CustomGridViewAdapter extends BaseAdapter
{

    static class ViewHolder {
        CheckBox mIspectionitemCheckBox;
        TextView mTxtvwInspectionItemValue;
    }
    List<VehicleCharacteristic> vehicleCharacteristic;

    private boolean isprefill = false;

    private LayoutInflater mLayoutInflater;
    private Context mContext;

    /**
     * Sets the same four fields as the three-argument constructor; the boolean array and the int
     * are not read.
     */
    public CustomGridViewAdapter(Context context, ArrayList<VehicleCharacteristic> mListItem, boolean prefill, boolean[] booleans, int i) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        vehicleCharacteristic = mListItem;
        isprefill=prefill;
    }

    public CustomGridViewAdapter(Context context, List<VehicleCharacteristic> mListItem, boolean prefill) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        vehicleCharacteristic = mListItem;
        isprefill=prefill;
    }

    @Override
    public int getCount() {
        return vehicleCharacteristic.size();
    }

    @Override
    public VehicleCharacteristic getItem(int position) {
        return vehicleCharacteristic.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflated without a parent, so the cell's root layout params come from the grid rather
        // than the layout file.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.gridview_checklist_item, null);
            holder.mIspectionitemCheckBox = (CheckBox) convertView.findViewById(R.id.chkbxInspectionListItem);
            holder.mTxtvwInspectionItemValue = (TextView) convertView.findViewById(R.id.txtvwInspectionItemValue);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // With prefill off, the checkbox and typeface keep whatever this view was last given,
        // whether from inflation or from an earlier bind.
        if (isprefill) {
            if (vehicleCharacteristic.get(position).getValue()) {
                holder.mIspectionitemCheckBox.setChecked(true);
                holder.mTxtvwInspectionItemValue.setTypeface(null, Typeface.BOLD);
                // The size is set in both branches, so a recycled cell always ends at 14sp
                // whichever state it held before.
                holder.mTxtvwInspectionItemValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
            else {
                holder.mIspectionitemCheckBox.setChecked(false);
                holder.mTxtvwInspectionItemValue.setTypeface(null, Typeface.NORMAL);
                holder.mTxtvwInspectionItemValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
        }
        holder.mTxtvwInspectionItemValue.setText(vehicleCharacteristic.get(position).getName());
        return convertView;
    }
}
