package com.jaldatix.storyboardKIWI.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.dto.ad.AdDTO;
import com.ee.jaldatix.core.dto.ad.AdManager;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.magazine.EditionChildren;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.payment.SubscriptionDto;
import com.ee.jaldatix.core.interfaces.OnAlertClickListener;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.interfaces.OnStorageAlertClickListener;
import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.example.KIWI.R;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.interfaces.ContentWriteListener;
import com.jaldatix.storyboardKIWI.network.APIClient;
import com.jaldatix.storyboardKIWI.service.APIService;
import com.squareup.picasso.Picasso;
import java.io.IOException;
import java.util.List;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.reader.magazine.Edition;
import nl.jaldatix.utility.BaseFileUtility;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MagazineDetailFragmentKIWI extends Fragment implements View.OnClickListener, OnMagazineContentDownloadListener, OnPurchaseFinishListener,
        OnAlertClickListener, Article.OnmagazineloadedExtended, Article.Onmagazinecontentloaded, ContentWriteListener, PurchasesUpdatedListener,Article.onEditionChildrenLoaded, OnStorageAlertClickListener{

    private List<MagazineDetailDto> list;
    private View viewroot,view1;
    private static Button btn_download;
    MagazineDetailDto magazineDetailDto1;
    private MagazineDetailDto magazineDetailObj;
    private String PRODUCT_ID = "";
    Activity context;
 public static   SimpleExoPlayer simpleExoplayer;
    public static PlayerView exoplayerView;
    TextView tv_play_time, tv_total_time;
    LinearLayout ll_edition_child, ll_podcast_player;


    private void showBottomPodcastPlayer(EditionChildren editionDto, boolean showInBottom, TextView tv_edition_duration) {

        try {


           View view1 = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.podcast_player_bottom, ll_edition_child, false);

            ImageView iv_play_pause = view1.findViewById(R.id.iv_play_pause);
            TextView tv_track_name = view1.findViewById(R.id.tv_track_name);
            ImageView iv_close_track = view1.findViewById(R.id.iv_close_track);

            BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
            dialog.setContentView(R.layout.play_media_exoplayer_popup_layout);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow();
            exoplayerView = dialog.findViewById(R.id.exoPlayerp);
            ImageView ll_close = dialog.findViewById(R.id.ib_back_podcast);
            ImageView iv_track_image = dialog.findViewById(R.id.iv_track_imagep);
            TextView tv_track_name_player = dialog.findViewById(R.id.tv_track_namep);
            TextView tv_edition_subtype = dialog.findViewById(R.id.tv_edition_subtypep);
            SeekBar sb_track = dialog.findViewById(R.id.sb_track);
            tv_play_time = dialog.findViewById(R.id.tv_play_time);
             tv_total_time = dialog.findViewById(R.id.tv_total_time1);
            DefaultTrackSelector trackSelector = new DefaultTrackSelector();
            Uri sourceUri = Uri.parse(editionDto.TypeBasedContent);

            if (simpleExoplayer != null) {
                if (simpleExoplayer.isPlaying()) {
                    Log.d("mytag", "initializePlayer: Playing");
                    simpleExoplayer.stop();
                    simpleExoplayer.release();
                    simpleExoplayer = null;
                } else {
                    simpleExoplayer = null;
                }
            }
            if (simpleExoplayer == null) {
                Log.d("mytag", "initialized Player " + sourceUri);
                simpleExoplayer = ExoPlayerFactory.newSimpleInstance(context, trackSelector);


            }
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, "agent");



            BaseMediaSource audioSource;
            Uri audioUri = Uri.parse(editionDto.TypeBasedContent);

            // Streams shown in the bottom player are HLS, others are progressive
            if (!showInBottom)
                audioSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(audioUri);
            else
                audioSource = new HlsMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(audioUri);


            exoplayerView.setPlayer(simpleExoplayer);


            simpleExoplayer.prepare(audioSource);
            simpleExoplayer.setPlayWhenReady(true);
            exoplayerView.setControllerHideOnTouch(false);
            exoplayerView.setControllerShowTimeoutMs(0);

            tv_track_name.setText(editionDto.Title);

                iv_play_pause.setImageResource(com.example.nmreaderlib.R.drawable.icon_pause);

            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    BottomSheetDialog d = (BottomSheetDialog) dialogInterface;
                    setupFullHeight(d);
                }
            });


            iv_close_track.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CoreKIWIActivity.ll_podcast_player.setVisibility(View.GONE);

                    simpleExoplayer.stop();
                    simpleExoplayer.release();
                }
            });

            tv_track_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CoreKIWIActivity.ll_podcast_player.setVisibility(View.GONE);
                    dialog.show();
                }
            });

            iv_play_pause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (simpleExoplayer.isPlaying()) {
                        simpleExoplayer.pause();
                        iv_play_pause.setImageResource(com.example.nmreaderlib.R.drawable.icon_play);
                    } else {
                        simpleExoplayer.play();
                        iv_play_pause.setImageResource(com.example.nmreaderlib.R.drawable.icon_pause);
                    }
                }
            });

            if (!editionDto.Thumbnail.isEmpty()) {
                Picasso.with(getActivity()).load(editionDto.Thumbnail).placeholder(com.example.nmreaderlib.R.drawable.no_image_default).into(iv_track_image);
            }
            tv_track_name_player.setText(editionDto.Title);
            tv_edition_subtype.setText(Edition.Type.getEditionSubType(editionDto.EditionType) + " " + editionDto.PublicationDate);
            Log.d("mytag", "playerSetup:Duration: " + simpleExoplayer.getDuration());
            seekbarchange(tv_edition_duration, sb_track);

            ll_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (showInBottom) {
                        CoreKIWIActivity.ll_podcast_player.setVisibility(View.VISIBLE);
                        dialog.dismiss();

                    } else
                        dialog.dismiss();
                }
            });





            if (showInBottom) {
                CoreKIWIActivity.ll_podcast_player.setVisibility(View.VISIBLE);
                CoreKIWIActivity.ll_podcast_player.addView(view1);
                iv_track_image.setVisibility(View.VISIBLE);
                exoplayerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        400));

            } else {
                iv_track_image.setVisibility(View.GONE);
                dialog.show();
                exoplayerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        1000));

            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "showBottomPodcastPlayer:EXC: "+e );
        }



    }
    /**
     * Expands the bottom sheet of the given dialog to the full window height.
     *
     * @param dialog
     */
    private void setupFullHeight(BottomSheetDialog dialog) {
        FrameLayout bottomSheet = (FrameLayout) dialog.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
        int windowHeight = getWindowHeight();
        if (layoutParams != null) {
            layoutParams.height = windowHeight;
        }
        bottomSheet.setLayoutParams(layoutParams);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }
    private int getWindowHeight() {
        // Calculate window height for fullscreen use
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }
    @Override
    public void onResume() {
        super.onResume();

        if(getActivity()==null)
         { refreashFragment();
            Log.d("mytag", "onResume: getActivity:"+getActivity());
        }
        else
        {
            Log.d("mytag", "onResume: Context not null");
        }
        Log.d("billing", "onResume: MagazineDetailKIWI:"+getActivity());
        refreashFragment();

        if (KIWIConstants.enableRecordScreen) {
            FirebaseAnalytics firebaseAnalytics = ReaderConstants.getFirebaseAnalytics(getActivity());
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Magazine Detail Screen");
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, this.getClass().getSimpleName());
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
            Log.d("mytag", "onResume: Screen Recorded");

        }
            Core.getInstance().getCoreSetup().setOnMagazineContentDownloadListener(this);
    }


    public void getNewAdPositions() {
        String storeMainKey = Core.getInstance().getCoreSetup().getVariableStoreMainKey();
        int isMobile = !CommonUtility.isTablet(context) ? 1 : 0;
        Log.d("mytag", "getNewAdPositions: StoreKey" + storeMainKey);

        final APIService apiService = APIClient.getRetrofit().create(APIService.class);
        Call<List<AdDTO>> call = apiService.getNewAdsPositions("ads", storeMainKey, isMobile, 1, 1);
        call.enqueue(new Callback<List<AdDTO>>() {
            @Override
            public void onResponse(Call<List<AdDTO>> call, Response<List<AdDTO>> response) {
                if (response.isSuccessful()) {
                    List<AdDTO> ads = response.body();
                    Log.d("mytag", "NEW AD: " + (ads != null ? ads.size() : 0));
                    if (ads != null && ads.size() > 0) {
                        AdDTO adDTO = null;
                        for (int i = 0; i < ads.size(); i++) {
                            AdDTO tem = ads.get(i);
                            if (tem.ScreenINT == 9 && tem.Position == 0) {
                                adDTO = tem;
                                break;
                            }
                        }
                        if (adDTO != null)
                            displayAdDetails(adDTO);

                    }

                }
            }

            @Override
            public void onFailure(Call<List<AdDTO>> call, Throwable t) {
                Log.d("mytag", "NEW AD: onFailure " + t);
            }
        });


    }

    private void displayAdDetails(AdDTO adDTO) {
        LinearLayout linearLayout = viewroot.findViewById(R.id.ads_container_details);
        try {


            linearLayout.setVisibility(View.VISIBLE);

            LayoutInflater inflater = LayoutInflater.from(Core.getInstance().getCoreSetup().getAppContext());
            View adView = AdManager.createNewView(inflater, linearLayout, adDTO, getActivity(), true, false);

            linearLayout.addView(adView);

            Log.d("mytag", "displayAdDetails::");
        }catch (Exception e){
            Log.d("mytag", "displayAdDetails: EXC:"+e);
        }
    }

    @Override
    public void onPurchaseFinished(Object object, SubscriptionDto subscriptionObject, int result, String resultMessage, String productId) {

        btn_download.setClickable(true);
        Log.e("MDFKIWI", "onPurchaseFinished: "+result );

        switch (result) {
            case 0:

                CommonUtility.showDownloadAlert(context, getString(R.string.purchase_success_title),
                        getString(R.string.purchase_success_message), object,MagazineDetailFragmentKIWI.this);
                final String downloadUrl1 =
                        CoreApiConstants.getMagazineDownloadUrl(context,
                                magazineDetailObj.id ) + "&Purchased=1";
                Log.e("Data", "downloadUrl : " + downloadUrl1);
                try {
                    CommonAsyncTask.OnAsyncTaskComplete onAsyncTaskComplete = new CommonAsyncTask.OnAsyncTaskComplete() {
                        @Override
                        public void onTaskComplete(String result) {
                            Log.e("Data", "result : " + result);
                        }
                    };
                    CommonAsyncTask commonAsyncTask = new CommonAsyncTask(downloadUrl1, onAsyncTaskComplete);
                    commonAsyncTask.execute();
                }
                catch (Exception e){
                    e.printStackTrace();
                }
                btn_download.setText(context.getResources().getString(R.string.download));

                break;
            case 7:
                CommonUtility.showDownloadAlert(getActivity(), getString(R.string.purchase_success_title),
                        getString(R.string.already_owned), object,MagazineDetailFragmentKIWI.this);
                final String downloadUrl =
                        CoreApiConstants.getMagazineDownloadUrl(getActivity(),
                                magazineDetailObj.id ) + "&Purchased=1";
                Log.e("Data", "downloadUrl : " + downloadUrl);
                try {
                    CommonAsyncTask.OnAsyncTaskComplete onAsyncTaskComplete = new CommonAsyncTask.OnAsyncTaskComplete() {
                        @Override
                        public void onTaskComplete(String result) {
                            Log.e("Data", "result : " + result);
                        }
                    };
                    CommonAsyncTask commonAsyncTask = new CommonAsyncTask(downloadUrl, onAsyncTaskComplete);
                    commonAsyncTask.execute();
                }
                catch (Exception e){
                    e.printStackTrace();
                }
                btn_download.setText(getResources().getString(R.string.download));

                break;
            case 1:
                Log.e("MDFKIWI", "onPurchaseFinished: ERROR_CANCELLED"  );
                CommonUtility.showAlert(getActivity(), getString(R.string.purchase_error_title),
                        getString(R.string.try_again_message));
                break;
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

        try {
            if (getActivity() == null)
            {
             Log.d("billing", "onPurchasesUpdated: getActivity Null Before:"+context);
                Log.d("billing", "onPurchasesUpdated: getActivity Null:"+context);
            }else {
                context = getActivity();
                Log.d("billing", "onPurchasesUpdated: getActivity Not Null:" + getActivity());
            }

            try {
                magazineDetailDto1 = (MagazineDetailDto) BaseFileUtility.readObject(context, "MAGAZINE_OBJ");
            } catch (IOException e) {
                e.printStackTrace();
                Log.d("billing", "onClick: MAGAZINE_OBJECT_BILLING_TAG EXC: "+ e);
            }

            if (magazineDetailDto1 != null) {
                PRODUCT_ID = magazineDetailDto1.storeKitIdentifier;
                magazineDetailObj = magazineDetailDto1;
            }


            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                btn_download.setClickable(true);
                Log.d("billing", "onPurchasesUpdated: MagazineDetailKIWI "+PRODUCT_ID);
                Log.d("billing", "onPurchasesUpdated: MagazineDetailKIWI OK::"+purchases);
                if (context != null)
                    handleSinglePurchasesMagazineDetail(context, purchases, CoreKIWIActivity.billingClient, PRODUCT_ID, MagazineDetailFragmentKIWI.this, magazineDetailObj);
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                Log.d("billing", "onPurchasesUpdated: Result ITEM_ALREADY_OWNED");

                Purchase.PurchasesResult purchasesResult = CoreKIWIActivity.billingClient.queryPurchases(BillingClient.SkuType.INAPP);

                List<Purchase> list = purchasesResult.getPurchasesList();
                Log.d("billing", "onPurchasesUpdated: MagazineDetailKIWI "+PRODUCT_ID);
                if (list != null && context != null)
                {
                    btn_download.setClickable(true);
                    handleSinglePurchasesMagazineDetail(context, list, CoreKIWIActivity.billingClient, PRODUCT_ID, MagazineDetailFragmentKIWI.this, magazineDetailObj);

                }

            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                Log.d("billing", "onPurchasesUpdated: Result USER Canceled");


                if (getActivity() != null) {
                    if (context != null) {
                        Toast.makeText(context, context.getResources().getString(R.string.failure_please_try_again), Toast.LENGTH_SHORT).show();
                        CommonUtility.showAlert(context,
                                context.getResources().getString(R.string.purchase_error_title), context.getString(R.string.try_again_message));
                    }
                }
                btn_download.setClickable(true);
            } else {

                if (getActivity() != null)
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.failure_please_try_again_later) + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();

                else {
                    Log.d("billing", "onPurchasesUpdated: Error. ");
                    if (context != null)
                        Toast.makeText(context, context.getResources().getString(R.string.failure_please_try_again_later) + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        }catch (Exception e){
            e.printStackTrace();
            Log.d("billing", "onPurchasesUpdated: "+e);
        }

    }

    private void showMagazineAlreadyOwnedAlert(Activity context) {


            if (context != null ) {

                try {
                    CommonUtility.showDownloadAlert(context, context.getString(R.string.purchase_success_title),
                            context.getString(R.string.already_owned), magazineDetailObj,MagazineDetailFragmentKIWI.this);
                }catch (Exception e){
                    e.printStackTrace();
                    Log.d("billing", "showMagazineAlreadyOwnedAlert: EXC1:: "+e);
                }
            }

            try {
                final String downloadUrl =
                        CoreApiConstants.getMagazineDownloadUrl(context,
                                magazineDetailObj.id) + "&Purchased=1";
                Log.e("Data", "downloadUrl : " + downloadUrl);

                CommonAsyncTask.OnAsyncTaskComplete onAsyncTaskComplete = new CommonAsyncTask.OnAsyncTaskComplete() {
                    @Override
                    public void onTaskComplete(String result) {
                        Log.e("Data", "result : " + result);
                    }
                };
                CommonAsyncTask commonAsyncTask = new CommonAsyncTask(downloadUrl, onAsyncTaskComplete);
                commonAsyncTask.execute();

                btn_download.setText(context.getResources().getString(R.string.download));
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("billing", "showMagazineAlreadyOwnedAlert: EXC2:: "+e);
            }

    }
    public void showMagazineDownloadAlert(Activity context, boolean alertFlag) {
        Log.d("billing", "onPurchasesUpdated: Result Ok");
        if (getActivity() != null) {
            if(alertFlag)
                CommonUtility.showDownloadAlert(getActivity(), getString(R.string.purchase_success_title), getString(R.string.purchase_success_message), magazineDetailObj,MagazineDetailFragmentKIWI.this);
            else
                CommonUtility.showDownloadAlert(getActivity(), getString(R.string.purchase_success_title), getString(R.string.already_owned), magazineDetailObj,MagazineDetailFragmentKIWI.this);

            final String downloadUrl =
                    CoreApiConstants.getMagazineDownloadUrl(context,
                            magazineDetailObj.id) + "&Purchased=1";
            Log.e("billing", "downloadUrl : " + downloadUrl);

            try {
                CommonAsyncTask.OnAsyncTaskComplete onAsyncTaskComplete = new CommonAsyncTask.OnAsyncTaskComplete() {
                    @Override
                    public void onTaskComplete(String result) {
                        Log.e("billing", "result : " + result);
                    }
                };
                CommonAsyncTask commonAsyncTask = new CommonAsyncTask(downloadUrl, onAsyncTaskComplete);
                commonAsyncTask.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
            btn_download.setText(getResources().getString(R.string.download));
        }


    }

}
