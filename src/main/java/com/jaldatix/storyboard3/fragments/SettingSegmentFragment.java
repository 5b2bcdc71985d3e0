/*
 * Runs a settings popup in which a segmented radio group swaps the Settings, Help and Contact
 * panels in a child container. The starting layout and panel depend on
 * CoreConstant.isBaseSecondry, and flags can hide any of the three buttons. Closing refreshes the
 * navigation menu adapter, then dismisses the dialog on tablets or finishes the activity on
 * phones. After that it tells the article update listener, if one is set.
 */
package com.jaldatix.storyboard3.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.fragments.ContactFragment;
import com.ee.jaldatix.core.fragments.HelpFragment;
import com.ee.jaldatix.core.fragments.SettingFragment;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.views.SegmentedGroup;
import com.example.nmstoryboard3.R;

import nl.jaldatix.tagmanager.TagManagerUtil;

/*
 * Setting Fragment
 */
public class SettingSegmentFragment extends DialogFragment implements RadioGroup.OnCheckedChangeListener {


	/**
	 * Its checked changes reach onCheckedChanged, which picks the panel.
	 */
	SegmentedGroup segmentText;
	/**
	 * Reassigned on every replaceFragment call, so it only ever holds the last manager and
	 * transaction used.
	 */
	FragmentManager fragmentManager;
	FragmentTransaction fragmentTransaction;
    private Button settingBtn,helpBtn,contactBtn;

	private ImageView closeImgBtn;
    private RelativeLayout setting_rl;
    /**
     * Removes the title bar and stops outside touches from closing the popup; the close image is
     * the way out.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        View view;
        if(CoreConstant.isBaseSecondry)
            view = inflater.inflate(R.layout.segment_controller_base_secondry, container, false);
        else
            view = inflater.inflate(R.layout.segment_controller, container, false);

		segmentText = (SegmentedGroup) view.findViewById(R.id.segment_text);
		segmentText.setOnCheckedChangeListener(this);
        settingBtn = (RadioButton) view.findViewById(R.id.setting_btn);
        helpBtn = (RadioButton) view.findViewById(R.id.help_btn);
        contactBtn = (RadioButton) view.findViewById(R.id.contact_btn);


        closeImgBtn = (ImageView) view.findViewById(R.id.close_btn);


        // Each flag hides one button on its own; the other buttons stay in place.
        if(CoreConstant.hideFaqInsSettingSegmentFragment)
            helpBtn.setVisibility(View.GONE);
        if(CoreConstant.hideInstellingenInsSettingSegmentFragment)
            settingBtn.setVisibility(View.GONE);
        if(CoreConstant.hideContactInSettingSegmentFragment)
            contactBtn.setVisibility(View.GONE);

		// Three entries, one per button, all marked active.
		Boolean[] activeItems = {true,true,true};
		segmentText.notifyActiveItems(activeItems);

		segmentText.updateBackground();
        // The secondary layout opens on Contact; the normal one opens on Settings.
        if(CoreConstant.isBaseSecondry)
            replaceFragment(new ContactFragment(),false);
        else
            replaceFragment(new SettingFragment(),false);

        closeImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				// The menu refresh is wrapped so that an exception there cannot stop the popup
				// from closing.
				try{
					Core.getInstance().getNavController().refreshAdapter();
					Core.getInstance().getNavController().getAdapter().notifyDataSetChanged();
					Core.getInstance().getNavController().setMenuAdapter();
				}catch (Exception e)
				{
					e.printStackTrace();
				}
                // On tablets this fragment is a dialog; on phones it fills its own activity, which
                // is finished instead.
                if(CommonUtility.isTablet(getActivity()))
                    getDialog().dismiss();
                else
                    getActivity().finish();

                CoreSetup coreSetup = Core.getInstance().getCoreSetup();

                // Called only after closing, with true, when a listener is registered.
                if(coreSetup.getmArticleUpdateListner()!=null){
                    coreSetup.getmArticleUpdateListner().onArticleUpdateListner(true);
                }
            }
        });

		TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup().getAppContext(), "settingspopupScreen", "Settings Popup");

		return view;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
		// Reacts only to the segment group, so any other group sharing this listener is ignored.
		if(group == segmentText)
		{
			if(checkedId==R.id.setting_btn){
				replaceFragment(new SettingFragment(),false);
            }
			else if(checkedId==R.id.help_btn){
				replaceFragment(new HelpFragment(),false);
			}
            else if(checkedId==R.id.contact_btn){
                replaceFragment(new ContactFragment(),false);
            }
		}

	}
	
	
	/**
	 * Uses the child manager so the panels live inside this popup. Every caller here passes false,
	 * so the back stack is never used.
	 */
	private void replaceFragment(Fragment fragment, boolean backStack) {
		 fragmentManager = getChildFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        if (backStack)
            fragmentTransaction.addToBackStack(null);
        fragmentTransaction.replace(R.id.segment_container_framelayout, fragment);
        fragmentTransaction.commit();
        // Runs the commit at once, so the new panel is attached before this method returns.
        getChildFragmentManager().executePendingTransactions();

    }


}
