package com.evridex.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.dvir.application.R;
import com.fenvotec.dvir.views.VehicleInspectionHistoryFragment;

/**
 * History screen with two tabs: the DVIR history (shown first) and the FLRA history.
 * It stays in the back stack; the inspection draft brings it back to the front.
 */
public class HistoryTabActivity extends AppCompatActivity implements View.OnClickListener {
    private static final int TAB_DVIR = 0;
    private static final int TAB_FLRA = 1;

    private Button btnTabDvir, btnTabFlra;
    private int currentTab = TAB_DVIR;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_tab);
        btnTabDvir = (Button) findViewById(R.id.tab_dvir);
        btnTabFlra = (Button) findViewById(R.id.tab_flra);
        btnTabDvir.setOnClickListener(this);
        btnTabFlra.setOnClickListener(this);
        showTab(TAB_DVIR);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tab_dvir) {
            showTab(TAB_DVIR);
        } else if (v.getId() == R.id.tab_flra) {
            showTab(TAB_FLRA);
        }
    }

    /**
     * Brought back to the front (FLAG_ACTIVITY_REORDER_TO_FRONT) after an inspection was opened
     * from the list: reload the shown tab so it reflects the changes.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showTab(currentTab);
    }

    /**
     * CustomAdapterHistory calls this with null after syncing a DVIR: reload the DVIR list.
     */
    @Override
    public void onAttachFragment(android.app.Fragment fragment) {
        if (fragment == null) {
            showTab(TAB_DVIR);
        } else {
            super.onAttachFragment(fragment);
        }
    }

    private void showTab(int tab) {
        currentTab = tab;
        Fragment fragment = tab == TAB_FLRA ? new FlraHistoryFragment() : new VehicleInspectionHistoryFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.history_tab_container, fragment)
                .commitAllowingStateLoss();
        markTab();
    }

    private void markTab() {
        btnTabDvir.setSelected(currentTab == TAB_DVIR);
        btnTabFlra.setSelected(currentTab == TAB_FLRA);
    }
}
