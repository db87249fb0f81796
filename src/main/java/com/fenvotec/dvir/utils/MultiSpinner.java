/*
 * setAdapter keeps the choices in items and one flag per choice in selected, then replaces the
 * Spinner's own adapter with a one-item adapter holding the summary text. performClick opens a
 * dialog over the same flags; on dismissal the summary is rebuilt and the listener gets a copy of
 * the flags.
 */
package com.fenvotec.dvir.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner that lets the user tick several items of an adapter in a dialog. When the dialog closes
 * the listener gets one flag per adapter item, and the spinner shows the ticked items' text.
 */
public class MultiSpinner extends Spinner
{
    public interface MultiSpinnerListener
    {
        void onItemsSelected(boolean[] selected);
    }

    private ArrayAdapter<?> items;
    /**
     * Index i is the flag for items.getItem(i); the array is empty until setAdapter runs.
     */
    private boolean[] selected = new boolean[0];
    private MultiSpinnerListener listener;

    public MultiSpinner(Context context)
    {
        super(context);
    }

    public MultiSpinner(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public MultiSpinner(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * An overload taking the choices; the adapter the Spinner actually displays is the one
     * showSelection builds.
     */
    public void setAdapter(ArrayAdapter<?> adapter, boolean allSelected, MultiSpinnerListener listener)
    {
        this.items = adapter;
        this.listener = listener;
        selected = new boolean[adapter.getCount()];
        for (int i = 0; i < selected.length; i++)
        {
            selected[i] = allSelected;
        }
        showSelection();
    }

    @Override
    public boolean performClick()
    {
        // Nothing to choose: no dialog opens and the click is reported as not handled.
        if (items == null || items.getCount() == 0)
        {
            return false;
        }
        // When the adapter's count changed after setAdapter, flags are kept by index and new ones
        // start false; e.g. 3 flags and 5 items keep the first 3 and add 2 unticked.
        if (selected.length != items.getCount())
        {
            boolean[] resized = new boolean[items.getCount()];
            System.arraycopy(selected, 0, resized, 0, Math.min(selected.length, resized.length));
            selected = resized;
        }
        CharSequence[] texts = new CharSequence[items.getCount()];
        for (int i = 0; i < texts.length; i++)
        {
            texts[i] = String.valueOf(items.getItem(i));
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMultiChoiceItems(texts, selected, new DialogInterface.OnMultiChoiceClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked)
            {
                // The dialog writes straight into selected, so ticks count even when it is closed
                // by Back rather than OK.
                selected[which] = isChecked;
            }
        });
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                showSelection();
                if (listener != null)
                {
                    // A copy, so later ticks do not change the array the listener received.
                    listener.onItemsSelected(selected.clone());
                }
            }
        });
        builder.show();
        return true;
    }

    /** Shows the ticked items' text (or the prompt when none is ticked) as the spinner's only item. */
    private void showSelection()
    {
        List<String> chosen = new ArrayList<>();
        for (int i = 0; items != null && i < selected.length; i++)
        {
            if (selected[i])
            {
                chosen.add(String.valueOf(items.getItem(i)));
            }
        }
        // E.g. items A, B, C with B and C ticked give "B, C"; with none ticked the prompt, or ""
        // when there is none.
        String text = chosen.isEmpty() ? (getPrompt() == null ? "" : getPrompt().toString()) : TextUtils.join(", ", chosen);
        super.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, new String[]{text}));
    }
}
