/*
 * Builds one tab of the main page from its PAGE argument and keeps its list in step with shared
 * state. refresh reads either the history database, filtered by the search text, or the last scan
 * in Globals.mWifiManager, and MainActivity calls refresh on every registered tab after each
 * event. The history tab routes deletion through a confirm dialog whose DELETE_HISTORY event
 * MainActivity handles. The map tab only launches MapsActivity.
 */
package com.pelvevex.appcleaner;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvevex.adapter.AppAdapter;
import com.pelvevex.libs.custom.CustomDialog;
import com.pelvevex.util.Globals;
import com.pelvevex.wifi.password.recovery.R;

/**
 * One tab of the main page: 0 the saved-password history with search and delete, 1 the Wi-Fi
 * scan list, 2 the button that opens the hotspot map.
 */
public class PageFragment extends Fragment {
    private int mPage;
    private AppAdapter mAdapter;
    private EditText etSearch;

    /**
     * The page index travels in the arguments bundle, which the framework restores when it
     * recreates the fragment, unlike a constructor argument.
     */
    public static PageFragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt("PAGE", page);
        PageFragment fragment = new PageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_page, container, false);
        // refresh depends on mPage, so it is read before the first refresh at the end of this
        // method.
        mPage = getArguments().getInt("PAGE");
        etSearch = view.findViewById(R.id.etSearch);
        Button btnAction = view.findViewById(R.id.btnAction);
        RecyclerView rvList = view.findViewById(R.id.rvList);
        rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new AppAdapter(getActivity());
        rvList.setAdapter(mAdapter);

        if (mPage == 0) {
            etSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each keystroke re-queries the database with the full current text.
                    refresh();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            btnAction.setText("DELETE ALL");
            btnAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing is deleted here; the rows go only when the dialog reports
                    // DELETE_HISTORY to MainActivity, which then refreshes every tab.
                    CustomDialog.showConfirmDialog(getActivity(), "DELETE_HISTORY", "DELETE",
                            new String[]{"DATA"}, "Delete all saved passwords?");
                }
            });
        } else {
            etSearch.setVisibility(View.GONE);
            // Tab 1 shows only the list and tab 2 only the button; tab 1 also gets the map
            // listener, but its button is hidden.
            btnAction.setVisibility(mPage == 2 ? View.VISIBLE : View.GONE);
            rvList.setVisibility(mPage == 2 ? View.GONE : View.VISIBLE);
            btnAction.setText("OPEN MAP");
            btnAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), MapsActivity.class));
                }
            });
        }
        // Fills the list once on creation; later updates come from MainActivity's calls.
        refresh();
        return view;
    }

    /**
     * Redraws the tab's list from the history database or the last scan.
     */
    public void refresh() {
        // MainActivity may call this before the view exists, when there is no adapter yet.
        if (mAdapter == null) {
            return;
        }
        if (mPage == 0) {
            mAdapter.swap(Globals.mDatabase.getData(etSearch.getText().toString()));
        } else if (mPage == 1 && Globals.mWifiManager != null) {
            mAdapter.swap(Globals.mWifiManager);
        }
    }
}
