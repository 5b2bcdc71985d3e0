package com.jaldatix.storyboardKIWI.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.magazine.EditionChildren;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.interfaces.OnAlertClickListener;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.interfaces.OnStorageAlertClickListener;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.jaldatix.storyboardKIWI.QuestionAnswerActivity;
import com.jaldatix.storyboardKIWI.interfaces.ContentWriteListener;
import com.jaldatix.storyboardKIWI.model.TestObject;
import com.jaldatix.storyboardKIWI.network.APIClient;
import com.jaldatix.storyboardKIWI.service.APIService;
import com.squareup.picasso.Picasso;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.List;
import nl.jaldatix.reader.ParseEdition;
import nl.jaldatix.reader.interfaces.OnEditionParsed;
import nl.jaldatix.reader.magazine.Edition;
import org.json.JSONArray;
import org.json.JSONException;
import org.xml.sax.InputSource;

import retrofit2.Call;
import retrofit2.Response;

public class MagazineDetailFragmentKIWI extends Fragment implements View.OnClickListener, OnMagazineContentDownloadListener, OnPurchaseFinishListener,
        OnAlertClickListener, Article.OnmagazineloadedExtended, Article.Onmagazinecontentloaded, ContentWriteListener, PurchasesUpdatedListener, Article.onEditionChildrenLoaded, OnStorageAlertClickListener {
    TextView tv_podcast_title, tv_play_time, tv_total_time;
    Activity context;
    LinearLayout ll_edition_child;
    boolean hasChildren;
    private static Button btn_download;
    private List<MagazineDetailDto> list;
    private List<MagazineDetailDto> previouslyDownloadedMagazines;
    public static SimpleExoPlayer simpleExoplayer;
    private boolean loggedIn = false;
    private View view1;

    private MagazineDetailDto magazineDetailObj;
    long sec;
    Handler handler = new Handler();
    List<TestObject> testObjects;

    void handleSinglePurchases(Activity context, List<Purchase> it, BillingClient mBillingClient, String ProductID) {
        Log.d("billing", "handleSinglePurchases: ");
        for (Purchase purchase : it) {
            if (ProductID.equals(purchase.getSkus().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                Log.d("billing", "handleSinglePurchases: Item state Purchased.. ");
                if (!purchase.isAcknowledged()) {
                    Log.d("billing", "handleSinglePurchases: Item not Acknowledged.. ");
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                            Log.d("billing", "handleSinglePurchases: Item Acknowledged OK.. ");
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showMagazineDownloadAlert(context, true);
                                    }
                                });
                                Log.d("billing", "onAcknowledgePurchaseResponse: Item Purchased..");
                                Toast.makeText(context, context.getResources().getString(R.string.item_purchased), Toast.LENGTH_SHORT).show();

                            } else {
                                Log.d("billing", "handleSinglePurchases: Item Acknowledged NOT.. ");
                            }

                        }
                    });

                } else {
                    Log.d("billing", "handleSinglePurchases: Already Owned");
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showMagazineAlreadyOwnedAlert(context);
                        }
                    });
                    Log.d("billing", "handleSinglePurchases: Item purchased..Already owned ");
                    Toast.makeText(context, context.getResources().getString(R.string.item_purchased), Toast.LENGTH_SHORT).show();
                }
            } else if (ProductID.equals(purchase.getSkus().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                Log.d("billing", "handleSinglePurchases: PENDING ");
                Toast.makeText(context, context.getResources().getString(R.string.purchase_pending), Toast.LENGTH_SHORT).show();
            } else if (ProductID.equals(purchase.getSkus().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                Log.d("billing", "handleSinglePurchases: UNSPECIFIED_STATE ");
                Toast.makeText(context, context.getResources().getString(R.string.purchase_status_unknown), Toast.LENGTH_SHORT).show();
            }
        }

    }

    public void showNotDownloadedAlert() {
        final AlertDialog alert = new AlertDialog.Builder(context).create();
        alert.setTitle(com.example.nmreaderlib.R.string.cannot_open_document);
        alert.setMessage(getResources().getString(com.example.nmreaderlib.R.string.cannot_open_document_message));
        alert.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(com.example.nmreaderlib.R.string.dismiss), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alert.dismiss();
            }
        });
        alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                alert.dismiss();
            }
        });
        alert.show();
    }

    public void getVideoAndPodcast() {
        Log.d("mytag", "getVideoAndPodcast: " + magazineDetailObj.id);
        try {

            String filepath = CoreConstant.getMagazineFolder() + magazineDetailObj.id + "/";
            Log.d("mytag", "getVideoAndPodcast: path::" + filepath);
            ParseEdition obj = new ParseEdition();
            obj.handleApiRequest(context, filepath, null, new OnEditionParsed() {
                @Override
                public void onSuccess(Edition edition) {
                    Log.d("mytag", "onSuccess: edition:" + edition.Title);
                    hasChildren = edition.isHasChildren();
                    Log.d("mytag", "onSuccess: hasChildren:: " + hasChildren);

                    Log.d("mytag", "onSuccess: getChildrenCollection:: " + edition.getChildrenCollection());

                    edition.getChildrenCollection();
                    try {
                        if (hasChildren) {
                            String url = CoreApiConstants.getMagazineChildUrl(magazineDetailObj.id);
                            Article.getEditionChildrenSON(url, MagazineDetailFragmentKIWI.this);
                        } else {
                            ll_edition_child.setVisibility(View.GONE);
                            tv_podcast_title.setVisibility(View.GONE);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("mytag", "getEditionChildrenSON EXC::: " + e);
                        ll_edition_child.setVisibility(View.GONE);
                        tv_podcast_title.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(int errorcode) {
                    Log.d("mytag", "onError: " + errorcode);
                    ll_edition_child.setVisibility(View.GONE);
                    tv_podcast_title.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "getVideoAndPodcast: EXC: " + e);
            ll_edition_child.setVisibility(View.GONE);
            tv_podcast_title.setVisibility(View.GONE);
        }

    }

    public void getChildrenJSON(String path, String filename) {
        FileInputStream inputStream = null;
        InputSource inputSource = null;
        try {
            inputStream = new FileInputStream(path + filename);
            inputSource = new InputSource(inputStream);
        } catch (FileNotFoundException e) {

            e.printStackTrace();
            Log.d("mytag", "getChildrenJSON execute: EXC1: " + e);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "getChildrenJSON execute: EXC: " + e);
        }

        if ((inputStream != null) && (inputSource != null)) {
            JSONArray jArry = null;
            try {
                jArry = new JSONArray(inputSource);
                Log.d("mytag", "getChildrenJSON: JSONArray " + jArry.length());
            } catch (JSONException e) {
                e.printStackTrace();
                Log.d("mytag", "getChildrenJSON: EXC::" + e);
            }
        }
    }

    /**
     * check if downloaded
     */
    public boolean isMagazineDownloaded(MagazineDetailDto magazineDetailObj1) {
        if (previouslyDownloadedMagazines != null && previouslyDownloadedMagazines.size() > 0) {
            for (MagazineDetailDto magazineDto : previouslyDownloadedMagazines) {
                if (magazineDetailObj1.id == magazineDto.id) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("mytag", "onActivityResult: MagazineDetailKIWI requestCode " + requestCode);
        if (data != null) {
            if ("PDFVIEW".equals(data.getAction()) && resultCode == Activity.RESULT_OK) {
                Log.d("mytag", "onActivityResult: Text: " + btn_download.getText().toString());
                if (btn_download.getText().toString().equals(getString(R.string.read))) {
                    String filePath = CoreConstant.getMagazineFolder();
                    CommonUtility.openMagazine(context, magazineDetailObj.id, filePath, "0");

                } else {
                    Log.d("mytag", "onActivityResult: Magazine not downloaded ");
                    Toast.makeText(context, "Magazine not Downloaded yet", Toast.LENGTH_SHORT).show();
                }
            } else {
                onClick(btn_download);
            }
        }


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = (Activity) context;
        Log.d("billing", "onAttach: MagazineDetailKIWI:");
        Log.d("fragment", "onAttach: MagazineDetailKIWI:");

    }

    @Override
    public void onDetach() {
        super.onDetach();

        Log.d("billing", "onDetach: ");
        view1 = null;

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d("billing", "onSaveInstanceState: MagazineDetail ");

    }


    private void seekbarchange(TextView tv_pod_duration, SeekBar sb_emp_track) {
        if (simpleExoplayer.isPlaying()) {
            sb_emp_track.setMax((int) simpleExoplayer.getDuration() / 1000);
            Log.d("mytag", "Duration " + simpleExoplayer.getDuration());
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // updates the seek bar and elapsed time, then reschedules itself
                if (simpleExoplayer != null && simpleExoplayer.isPlaying()) {

                    calculateTotalTime(tv_pod_duration);

                    sec = simpleExoplayer.getCurrentPosition();
                    sb_emp_track.setProgress((int) (sec * 100 / (simpleExoplayer.getDuration())));
                    Log.d("mytag", "Run:" + sec + "::" + (sec * 100 / (simpleExoplayer.getDuration())));
                    long realMilliSec = simpleExoplayer.getCurrentPosition() / 1000;
                    long hours = realMilliSec / (60 * 60);
                    long min = (realMilliSec % (60 * 60)) / 60;
                    long sec1 = realMilliSec % 60;
                    String timeElasped = String.format("%02d:%02d:%02d", hours, min, sec1);

                    tv_play_time.setText(timeElasped);
                }
                handler.postDelayed(this, 50);
            }
        }, 0);

    }


    private void calculateTotalTime(TextView tv_pod_tt) {
        if (simpleExoplayer != null) {
            if (simpleExoplayer.isPlaying()) {
                Log.d("mytag", "calculateTotalTime: ");
                long realMilliSec = simpleExoplayer.getDuration() / 1000;
                long hours = realMilliSec / (60 * 60);
                long min = (realMilliSec % (60 * 60)) / 60;
                long sec = realMilliSec % 60;
                String totalMi = String.format("%02d:%02d:%02d", hours, min, sec);
                tv_total_time.setText(totalMi);
                tv_pod_tt.setText("Duration: " + totalMi);
                Log.d("mytag", "calculateTotalTime: Duration:" + totalMi);

            }
        }
    }

    private String calculateDuration(EditionChildren childrenObj, TextView tv_pod_tt, boolean trackFound, int pos) {
        Log.d("mytag", "calculateDuration: Position:" + pos);
        String[] uriOfContentUrl = {""};

        DefaultTrackSelector trackSelector = new DefaultTrackSelector();
        simpleExoplayer = null;
        if (simpleExoplayer == null) {
            Log.d("mytag", "initialized Player ");
            simpleExoplayer = ExoPlayerFactory.newSimpleInstance(context, trackSelector);
        }

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, "agent");
        Uri uri = Uri.parse(childrenObj.TypeBasedContent);
        Log.d("mytag", "calculateDuration: uriOfContentUrl:" + uri);
        BaseMediaSource mediaSource;
        if (trackFound) {
            mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
        } else {
            mediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
        }

        simpleExoplayer.prepare(mediaSource);
        Player.EventListener eventListener = new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                if (playbackState == Player.STATE_READY) {

                    long realMilliSec = simpleExoplayer.getDuration() / 1000;
                    Log.d("mytag", "onPlayerStateChanged: realMilliSec:" + realMilliSec);

                    long hours = realMilliSec / (60 * 60);
                    long min = (realMilliSec % (60 * 60)) / 60;
                    long sec = realMilliSec % 60;
                    Log.d("mytag", "onPlayerStateChanged: " + hours + "::" + min);
                    String totalMi = String.format("%02d:%02d:%02d", hours, min, sec);
                    Log.d("mytag", "onPlayerStateChanged: totalMi: " + totalMi);
                    tv_pod_tt.setText("Duration: " + totalMi);
                    uriOfContentUrl[0] = totalMi;

                }

                if (playbackState == Player.STATE_ENDED) {
                    simpleExoplayer.release();
                }
            }
        };
        simpleExoplayer.addListener(eventListener);


        return uriOfContentUrl[0];
    }

    private void getQuestionsAnswers(boolean addData) {
        try {
            String storeKey = Core.getInstance().getCoreSetup().getVariableStoreMainKey();
            Log.d("mytag", "getQuetionsAnswers: StoreKey" + storeKey + "magazineDetailObj:ID:" + magazineDetailObj.id);
            APIService apiService = APIClient.getRetrofit().create(APIService.class);
            apiService.getQuestionaries(storeKey, magazineDetailObj.id).enqueue(new retrofit2.Callback<List<TestObject>>() {
                @Override
                public void onResponse(Call<List<TestObject>> call, Response<List<TestObject>> response) {
                    if (response.isSuccessful()) {
                        testObjects = response.body();
                        if (testObjects != null && testObjects.size() > 0) {
                            Log.d("mytag", "getQuetionsAnswers onResponse: testObjects: sections: " + testObjects.get(0).getSections().size());

                            if (addData) {
                                addTestData(testObjects.get(0));
                            }
                        }
                    } else {
                        Log.d("mytag", "getQuetionsAnswers Response not success:: ");
                    }
                }

                @Override
                public void onFailure(Call<List<TestObject>> call, Throwable t) {
                    Log.d("mytag", "getQuetionsAnswers: onFailure EXC: " + t);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "getQuetionsAnswers: onFailure EXC: " + e);
        }
    }

    private void addTestData(TestObject testObject) {
        Log.d("mytag", "addTestData: " + testObject.getTitle());
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View childview = inflater.inflate(R.layout.podcast_edition_row_layout, ll_edition_child, false);

        ImageView img_podcast = childview.findViewById(R.id.img_podcast);
        ImageView iv_child_type = childview.findViewById(R.id.iv_child_type);
        TextView tv_pod_title = childview.findViewById(R.id.tv_pod_title);
        TextView tv_edition_subtype = childview.findViewById(R.id.tv_edition_subtype);
        TextView tv_edition_duration = childview.findViewById(R.id.tv_edition_duration);

        tv_pod_title.setText(testObject.getTitle());
        tv_edition_subtype.setText(context.getResources().getString(R.string.practice_exam));
        tv_edition_duration.setVisibility(View.GONE);
        iv_child_type.setImageResource(R.drawable.ic_test_icon);
        if (!testObject.getThumb().isEmpty()) {

            Picasso.with(getActivity())
                    .load(testObject.getThumb())
                    .placeholder(com.example.nmreaderlib.R.drawable.no_image_default)
                    .into(img_podcast);
        }

        childview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());
                if (loggedIn) {
                    try {
                        Intent intent = new Intent(getActivity(), QuestionAnswerActivity.class);
                        intent.putExtra("editionID", magazineDetailObj.id);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("mytag", "onClick: Intent QuestionAnswerActivity EXC:" + e);
                    }
                } else {

                    showLoginRequiredDialog(context.getString(R.string.str_podcast_subscription_required));
                }

            }
        });
        childview.setTag("Test");
        boolean isAdded = false;
        int childCount = ll_edition_child.getChildCount();
        Log.d("mytag", "addTestData:childCount: " + childCount);
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                // the test row is added only once
                View child = ll_edition_child.getChildAt(i);
                Log.d("mytag", "addTestData: childTag:" + child.getTag());
                if (child.getTag() != null && child.getTag().equals("Test")) {
                    isAdded = true;
                }
            }
        }
        Log.d("mytag", "addTestData: isAdded:" + isAdded);
        if (!isAdded) {
            ll_edition_child.addView(childview);
        } else {
            Log.d("mytag", "addTestData: View already Added..!:");
        }

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d("billing", "onActivityCreated: " + savedInstanceState);
        initUI(true);
    }


    @Override
    public void onStop() {
        super.onStop();
        Log.d("billing", "onStop: ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("billing", "onDestroy: ");
        view1 = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("billing", "onDestroyView: ");
    }

}
