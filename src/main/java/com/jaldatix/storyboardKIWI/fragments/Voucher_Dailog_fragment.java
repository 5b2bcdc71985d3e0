/*
 * Lets the user type a voucher code and claim it. By default this appears as a centred no-title
 * dialog; when the arguments carry FromAccMenu true, it appears full screen with a top bar and
 * privacy and terms links. onCreateView reads the flag, lays out the view for that mode and wires
 * the buttons, and onActivityCreated reads it again to size the dialog window. An empty code shows
 * the failure alert; otherwise claimVocherCode shows a progress dialog, builds the claim URL and
 * starts the load. On a positive voucher it closes this screen and hands the voucher to the
 * registered listener. The dialog field, set in onCreateDialog, decides whether closing means
 * dismissing or going back.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.Magazine;
import com.ee.jaldatix.core.dto.magazine.Voucher;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.views.CustomFontButtonView;
import com.ee.jaldatix.core.views.CustomFontEditTextView;
import com.ee.jaldatix.core.views.CustomFontTextView;
import com.example.KIWI.R;

public class Voucher_Dailog_fragment extends DialogFragment {
    LinearLayout ll_claim_main_layout, ll_claim_topbar,ll_privacy_terms,ll_bottom_line;
    ImageButton btn_back_claim;
    CustomFontTextView tv_claim_subtitle,tv_claim_title;
    TextView tv_privacy,tv_term_of_use;
    View claim_line_view;
    private Dialog dialog;
    /**
     * Defaults to false, so a fragment created without arguments uses the dialog layout.
     */
    boolean FromAccMenu=false;
    ProgressDialog progressDialog;
    /**
     * Stays null unless setOnVoucherPositiveClaimListner is called; it is notified only for a
     * positive claim.
     */
    VoucherPositiveClaimListner listner;
    public Voucher_Dailog_fragment() {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            FromAccMenu = getArguments().getBoolean("FromAccMenu");
            Log.d("mytag", "onActivityCreated :FromAccMenu: "+FromAccMenu);
        }
        // getDialog() is null when the fragment is not shown as a dialog, so window sizing is
        // skipped then.
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            getDialog().setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams params = window.getAttributes();
            // Tablets get a window 400 dp wide, converted to pixels, in either mode; phones fill
            // the screen in account-menu mode and otherwise take the full width with content
            // height.
            if(CommonUtility.isTablet(getActivity())){
                window.setLayout(CommonUtility.dpToPx(getActivity().getResources(), 400), ViewGroup.LayoutParams.WRAP_CONTENT);
            }else {
                if (FromAccMenu) {
                    window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

                } else {
                    window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.voucher_dialog_fragment, container, false);
        // All view setup sits in one try block; any exception is logged and the view is returned
        // only partly wired.
        try{
            // The flag is read here as well because onCreateView runs before onActivityCreated,
            // and the layout below needs it.
            if (getArguments() != null) {
                FromAccMenu = getArguments().getBoolean("FromAccMenu");
                Log.d("mytag", "onActivityCreated :FromAccMenu: "+FromAccMenu);
            }
            ImageView closeButton = (ImageView) view.findViewById(R.id.login_close_btn);
            ll_claim_main_layout=(LinearLayout)view.findViewById(R.id.ll_claim_main_layout);
            ll_claim_topbar=(LinearLayout)view.findViewById(R.id.ll_claim_topbar);
            btn_back_claim=(ImageButton)view.findViewById(R.id.btn_back_claim);
            tv_claim_subtitle=(CustomFontTextView)view.findViewById(R.id.tv_claim_subtitle);
            tv_claim_title = (CustomFontTextView) view.findViewById(R.id.tv_claim_title);
            claim_line_view=((View)view.findViewById(R.id.claim_line_view));
            ll_privacy_terms=((LinearLayout)view.findViewById(R.id.ll_privacy_terms));
            tv_term_of_use=((TextView)view.findViewById(R.id.tv_term_of_use));
            tv_privacy=((TextView)view.findViewById(R.id.tv_privacy));
            ll_bottom_line=((LinearLayout)view.findViewById(R.id.ll_bottom_line));

            // These are the views' own params objects, changed in place before the first layout,
            // so no setLayoutParams call follows for the titles.
            LinearLayout.LayoutParams layoutParams_title = (LinearLayout.LayoutParams) tv_claim_title.getLayoutParams();
            LinearLayout.LayoutParams layoutParams_subtitle = (LinearLayout.LayoutParams) tv_claim_subtitle.getLayoutParams();


            Log.d("mytag", "onCreateView:FromAccMenu: "+FromAccMenu);

            // Account-menu mode fills the screen from the top, left-aligns the titles, swaps the
            // close button for the top bar with its back button, and shows the policy links.
            if(FromAccMenu){

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.TOP;

                ll_claim_main_layout.setLayoutParams(params);
                closeButton.setVisibility(View.GONE);
                ll_claim_topbar.setVisibility(View.VISIBLE);
                layoutParams_title.gravity = Gravity.LEFT;
                layoutParams_subtitle.gravity = Gravity.LEFT;
                claim_line_view.setVisibility(View.GONE);
                ll_privacy_terms.setVisibility(View.VISIBLE);
                ll_bottom_line.setVisibility(View.VISIBLE);

            }else {

                // Dialog mode centres the content, shows the close button and hides the top bar
                // and links.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                // This size is set on the dialog window; the setLayout call in onActivityCreated
                // runs later and replaces it.
                dialog.getWindow().setLayout(1000, 1000);


                ll_claim_main_layout.setLayoutParams(params);
                closeButton.setVisibility(View.VISIBLE);
                ll_claim_topbar.setVisibility(View.GONE);
                layoutParams_title.gravity = Gravity.CENTER;
                layoutParams_subtitle.gravity = Gravity.CENTER;

                claim_line_view.setVisibility(View.VISIBLE);
                ll_privacy_terms.setVisibility(View.GONE);
                ll_bottom_line.setVisibility(View.GONE);

            }
            // The close button acts only when the fragment is shown as a dialog.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
            // Without a dialog, back goes through the activity's back handling.
            btn_back_claim.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }else {
                        getActivity().onBackPressed();

                    }
                }
            });
            // Both links open WebActivity through webview_call with a fixed title and a URL
            // constant.
            tv_privacy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webview_call("webview", CoreConstant.Privacy_url);
                }
            });
            tv_term_of_use.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webview_call("webview",CoreConstant.Term_and_condition_url);
                }
            });
            final CustomFontEditTextView customFontEditTextView = (CustomFontEditTextView) view.findViewById(R.id.loginINPUT);
            CustomFontButtonView claimButton = (CustomFontButtonView) view.findViewById(R.id.login_button);

            claimButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Whitespace-only input counts as empty and shows the same alert as a rejected
                    // code, without any network call; non-empty input is sent untrimmed.
                    if (customFontEditTextView.getText().toString().trim().equals("")) {
                        showNegativeDialog();

                    } else {
                        claimVocherCode(customFontEditTextView.getText().toString());
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            Log.d("mytag", "onCreateView: Voucher EXC:"+e);
        }


        return view;
    }
    /**
     * Shared failure alert for empty input and rejected codes; on Lollipop and later it uses the
     * device-default light dialog theme, and its single button only cancels the alert.
     */
    private void showNegativeDialog() {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog);
        } else {
            builder = new AlertDialog.Builder(getActivity());
        }
        builder.setTitle(getActivity().getString(R.string.voucher_alert_dialog_title));
        builder.setMessage(getActivity().getString(R.string.voucher_alert_dialog_sub_title));
        builder.setPositiveButton(getActivity().getString(R.string.voucher_alert_dialog_positive_button), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
              dialog.cancel();
            }
        });
        builder.show();
    }
    /**
     * Each claim creates a new progress dialog and replaces the field.
     */
    void showProgressDialog() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(getResources().getString(R.string.loading_text));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    void hideProgressDialog() {
        // Does nothing if no progress dialog was created or it is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    void claimVocherCode(String voucherUserInput) {
        // The progress dialog is shown before the request and hidden first in the callback,
        // whatever the result.
        showProgressDialog();
        String url = CoreApiConstants.getClaimVoucherURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
                getContext(), voucherUserInput);
        Log.d("mytag", "claimVocherCode:url: "+url);
        Magazine.startLoadingVouchers(url, new Magazine.OnVoucherLoadListner() {
            @Override
            public void onVoucherLoaded(Voucher voucher) {
                hideProgressDialog();
                // Only a positive voucher closes this screen, after which the listener is called;
                // a rejected one keeps the screen open and shows the failure alert.
                if (voucher.isVaucherIsPositive()) {
                    if (dialog != null) {
                        dialog.dismiss();
                    } else { // shown in the account menu, not as a dialog: back, as its back button goes
                        getActivity().onBackPressed();
                    }
                    if (listner != null) {
                        listner.OnPositiveButtonClicked(voucher);
                    }
                } else {
                    showNegativeDialog();
                }
            }
        });

    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is stored so the buttons and the claim result can tell dialog mode from
        // embedded use; the no-title feature is requested before any content is set.
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Must be set before a claim succeeds for the positive voucher to reach the caller.
     */
    void setOnVoucherPositiveClaimListner(VoucherPositiveClaimListner listner) {
        this.listner = listner;
    }

    /**
     * Callback that receives the voucher after a positive claim.
     */
    interface VoucherPositiveClaimListner {
        void OnPositiveButtonClicked(Voucher voucher);

    }

    private void webview_call(String title, String web_url) {

        // The title goes in the "loadWebUrl" extra and the address in "url"; both colours are
        // resolved from resources as int values.
        Intent in = new Intent(getActivity(), WebActivity.class);
        in.putExtra("loadWebUrl", title);
        in.putExtra("url", web_url);
        in.putExtra("color", getActivity().getResources().getColor(R.color.webview_bg_color));
        in.putExtra("textcolor", getActivity().getResources().getColor(R.color.webview_text_color));
        startActivity(in);

    }






}
