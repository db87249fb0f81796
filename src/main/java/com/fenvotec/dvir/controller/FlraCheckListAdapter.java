/*
 * Binds FlraCheckList items to RecyclerView rows of a name and a checkbox, keeping each item's
 * isChecked field in step with the box. A tap on either the row layout or the checkbox reports the
 * item's id and new state to the AssessmentCheckListener and writes that state into the model. A
 * rebind after scrolling therefore shows the stored state. When isActiveDVIR is true, each holder
 * disables both the checkbox and the row when it is created.
 */
package com.fenvotec.dvir.controller;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvotec.dvir.interfaces.AssessmentCheckListener;
import com.dratezo.dvir.data.FlraCheckList;
import com.dvir.application.R;

import java.util.ArrayList;
import java.util.List;

public class FlraCheckListAdapter extends RecyclerView.Adapter<FlraCheckListAdapter.MyViewHolder> {

    private List<FlraCheckList> flraCheckList;
    private AssessmentCheckListener assessmentCheckListener;
    private ArrayList<String> assessmentIds = new ArrayList<>();
    /**
     * Fixed at construction, so every holder this adapter creates is treated the same way.
     */
    private boolean isActiveDVIR;

    public FlraCheckListAdapter(List<FlraCheckList> flraCheckList, AssessmentCheckListener assessmentCheckListener,boolean isActiveDVIR) {
        this.flraCheckList = flraCheckList;
        this.assessmentCheckListener = assessmentCheckListener;
        this.isActiveDVIR = isActiveDVIR;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated against the parent with attachToRoot false, so layout params come
        // from the RecyclerView while the RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.flra_checklist_items, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        final FlraCheckList flraCheckListModel = flraCheckList.get(position);
        holder.tvCheckListName.setText(flraCheckListModel.flraName);

        // Click listeners are used rather than change listeners, so setting the box from the model
        // here reports nothing to the listener.
        holder.chkbxFlraCheckList.setChecked(flraCheckListModel.isChecked);
        holder.llAssessment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the row toggles the box by hand: a checked box becomes unchecked and
                // false is reported, and an unchecked box becomes checked and true is reported.
                if (holder.chkbxFlraCheckList.isChecked()) {
                    holder.chkbxFlraCheckList.setChecked(false);
                    assessmentCheckListener.onCheckAssessment(flraCheckList.get(position).id, false);
                    flraCheckListModel.isChecked = false;
                } else {
                    holder.chkbxFlraCheckList.setChecked(true);
                    assessmentCheckListener.onCheckAssessment(flraCheckList.get(position).id, true);
                    flraCheckListModel.isChecked = true;
                }
            }
        });
        holder.chkbxFlraCheckList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A CheckBox toggles itself before its click listener runs, so isChecked already
                // gives the new state here.
                if (holder.chkbxFlraCheckList.isChecked()) {
                    assessmentCheckListener.onCheckAssessment(flraCheckList.get(position).id, true);
                    flraCheckListModel.isChecked = true;
                } else {
                    assessmentCheckListener.onCheckAssessment(flraCheckList.get(position).id, false);
                    flraCheckListModel.isChecked = false;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The size is read on each call, so the count follows the caller's list as long as the
        // adapter is notified of changes.
        return flraCheckList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvCheckListName;
        CheckBox chkbxFlraCheckList;
        LinearLayout llAssessment;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvCheckListName = (TextView) itemView.findViewById(R.id.tvCheckListName);
            chkbxFlraCheckList = (CheckBox) itemView.findViewById(R.id.chkbxFlraCheckList);
            llAssessment = (LinearLayout) itemView.findViewById(R.id.llAssessment);

            // isActiveDVIR belongs to the outer adapter, which is why MyViewHolder is an inner
            // class rather than a static one.
            if(isActiveDVIR){
                chkbxFlraCheckList.setEnabled(false);
                llAssessment.setEnabled(false);
            }
        }
    }
}
