/*
 * Shows the installed themes in a three-column grid. onCreateView calls initView, which hands the
 * adapter the list GetThemeScreenshot reads from the local database. The list is read once each
 * time the view is created; nothing in this class refreshes it afterwards.
 */
package torsavio.yarapps.com.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import torsavio.yarapps.com.R;
import torsavio.yarapps.com.Utility.Database;
import torsavio.yarapps.com.Utility.Utills;
import torsavio.yarapps.com.adapters.theme.InstalledFragmentRecycleViewAdapter;
import torsavio.yarapps.com.classes.GridDividerDecoration;

public class InstalledThemeFragment extends Fragment {

    protected RecyclerView recyclerView;
    InstalledFragmentRecycleViewAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_installedtheme, container, false);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // The design list is read from the database before the adapter is built, on the calling
        // thread.
        mAdapter = new InstalledFragmentRecycleViewAdapter(getActivity(), GetThemeScreenshot());
        recyclerView.addItemDecoration(new GridDividerDecoration(getActivity(), Utills.getWidth(1.0f)));
        recyclerView.setAdapter(mAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());


    }

    /**
     * Opens the database, reads all installed theme designs and closes it; the empty list made
     * first is replaced by whatever the database call returns.
     */
    public ArrayList<String> GetThemeScreenshot() {
        ArrayList<String> list = new ArrayList<>();
        Database database = new Database(getActivity());
        database.Open();
        list = database.GetAllInstalledThemeDesigns();
        database.Close();
        return list;
    }

}
