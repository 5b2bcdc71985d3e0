/*
 * Loads the FAQ list from a settings endpoint, shows it through HelpAdapter and opens
 * HelpDetailDialogFragment for the tapped entry. onCreateView shows the progress bar and starts
 * the load only when a connection is available; otherwise it shows an alert. The loaded list
 * arrives through onSettingFaqLoaded. The faqs field and the adapter are set from the same list,
 * so a click position picks the entry shown on screen. The screen is also reported to the tag
 * manager each time the view is created.
 */
package com.ee.jaldatix.core.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.dto.settings.Settings;
import com.ee.jaldatix.core.dto.settings.SettingsFaqDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.example.nmcore.R;

import java.util.ArrayList;
import java.util.List;

import nl.jaldatix.tagmanager.TagManagerUtil;

public class HelpFragment extends Fragment implements Settings.OnSettingFaqLoadedListener, AdapterView.OnItemClickListener {

    private ListView helpLv;
    private ProgressBar helpProgressBar;
    private HelpAdapter helpAdapter;
    private List<SettingsFaqDto> faqs = new ArrayList<SettingsFaqDto>();
    CoreSetup setup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This is read before the view exists because onCreateView uses it to build the FAQ
        // request URL.
        setup = Core.getInstance().getCoreSetup();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_help, container, false);

        initView(view);

        helpProgressBar.setVisibility(View.VISIBLE);

        if (InternetUtility.isInternetAvailable(getActivity()))
            Settings.startLoadingFaq(CoreApiConstants.getSettingFaq(setup.getVariableStoreMainKey(), ""), this);
        else
            CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));

        TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext(), "helpScreen", "Help");

        return view;
    }

    private void initView(View view) {
        helpLv = (ListView) view.findViewById(R.id.help_lv);
        helpLv.setOnItemClickListener(this);

        helpProgressBar = (ProgressBar) view.findViewById(R.id.help_progress_bar);
    }

    @Override
    public void onSettingFaqLoaded(List<SettingsFaqDto> faqList) {

        helpProgressBar.setVisibility(View.GONE);
        helpAdapter = new HelpAdapter(getActivity(), faqList);
        // The list is kept in the field so onItemClick reads the same list the adapter shows.
        // Before the first load the field is an empty list.
        faqs = faqList;
        helpLv.setAdapter(helpAdapter);

        helpAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HelpDetailDialogFragment detailDialogFrag = new HelpDetailDialogFragment(faqs.get(position));
        FragmentManager manager = getFragmentManager();
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        // Any dialog still registered under the same tag is removed in the same transaction that
        // shows the new one, so a tap does not stack a second detail dialog on top of one already
        // shown.
        HelpDetailDialogFragment prevFragment = (HelpDetailDialogFragment) manager.findFragmentByTag("detail_dialog");
        if (prevFragment != null)
            fragmentTransaction.remove(prevFragment);
        detailDialogFrag.show(fragmentTransaction, "detail_dialog");
    }
}
