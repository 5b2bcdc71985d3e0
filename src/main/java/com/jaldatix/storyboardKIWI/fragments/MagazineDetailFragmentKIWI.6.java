package com.jaldatix.storyboardKIWI.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.article.MagazineDetailcontentDto;
import com.ee.jaldatix.core.dto.magazine.EditionChildren;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.interfaces.OnAlertClickListener;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.interfaces.OnStorageAlertClickListener;
import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.QueueHandler;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.interfaces.ContentWriteListener;
import com.jaldatix.storyboardKIWI.model.TestObject;
import com.jaldatix.storyboardKIWI.views.CircleProgressBar;
import com.squareup.picasso.Picasso;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import nl.jaldatix.reader.magazine.Edition;
import nl.jaldatix.utility.BaseFileUtility;

public class MagazineDetailFragmentKIWI extends Fragment implements View.OnClickListener, OnMagazineContentDownloadListener, OnPurchaseFinishListener, OnAlertClickListener, Article.OnmagazineloadedExtended, Article.Onmagazinecontentloaded, ContentWriteListener, PurchasesUpdatedListener, Article.onEditionChildrenLoaded, OnStorageAlertClickListener {
    private static Button btn_download;
    private boolean loggedIn = false;
    private boolean download = false;
    private boolean listing = true;
    private List<MagazineDetailDto> list;
    private boolean lastAddedData = false;
    private boolean personel = false;
    private String type = "";
    private boolean isFromSearch = false;
    private int tempIndex = 0, tempPos = 0;
    private boolean tempFirst = true;
    private List<MagazineDetailcontentDto> articlesList;
    private LinearLayout loader;
    private TextView textView14;
    private TextView textView15;
    private CircleProgressBar circleProgressBar;
    private ContentWriteListener contentWriteListener;
    private MagazineDetailDto magazineDetailObj;
    private ProgressDialog progressDialog;
    private HashMap<String, Integer> currentDownloadList;
    Activity context;
    private int pos, index;
    LinearLayout ll_edition_child;
    TextView tv_podcast_title;
    List<EditionChildren> editionChildList;
    List<TestObject> testObjects;

    @Override
    public void onMagazineContentDownloaded(boolean downloaded, MagazineDetailDto magazineDetailObj) {
        Log.d("mytag", "onMagazineContentDownloaded: downloaded: " + downloaded);
        try {
            Editiesfragment.editiesfragment.onMagazineContentDownloaded(downloaded, magazineDetailObj);
        } catch (Exception e) {
        }
        try {
            HomeFragment.homeFragment.onMagazineContentDownloaded(downloaded, magazineDetailObj);
        } catch (Exception e) {
        }
        if (!isVisible()) {
            return;
        }
        if (this.magazineDetailObj == null) {
            Log.d("downloading", "Null");
        } else if (this.magazineDetailObj.id != magazineDetailObj.id) {
            return;
        }
        if (downloaded) {
            Log.e("MDFK", "onMagazineContentDownloaded: Success");
            boolean isDownloadBtnClicked = btn_download.isClickable();
            btn_download.setText(getString(R.string.read));
            btn_download.setClickable(true);
            if (isFromSearch) {
                set_detailFromSearch();
            } else {
                set_detail(index, pos, true);
            }
            if (!isDownloadBtnClicked && KIWIConstants.openDownloadedMagazine)
                btn_download.performClick();
            progressDialog.dismiss();
            Log.d("mytag", "onMagazineContentDownloaded: Downloaded...");

        } else {
            currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());

            if (currentDownloadList == null)
                currentDownloadList = new HashMap<>();

            Long id = this.magazineDetailObj.id;
            currentDownloadList.remove("magazine_" + this.magazineDetailObj.id);

            progressDialog.dismiss();
            btn_download.setText(getResources().getString(R.string.download));
            CommonUtility.showToast(context, getString(R.string.downloading_failed));
        }
    }

    @Override
    public void onMagazineContentDownloadingProgress(int perctange) {
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new Runnable() {
            public void run() {
                try {
                    Editiesfragment.editiesfragment.onMagazineContentDownloadingProgress(perctange);
                } catch (Exception e) {
                }
                try {
                    HomeFragment.homeFragment.onMagazineContentDownloadingProgress(perctange);
                } catch (Exception e) {
                }
                if (!isVisible()) {
                    return;
                }
                try {
                    if (magazineDetailObj == null) {

                    } else if (QueueHandler.shared.checkIfFailedDoownloadListAlreadyContainsSystem(magazineDetailObj.id)) {
                        loader.setVisibility(View.VISIBLE);
                        textView15.setText("0%");
                        circleProgressBar.setProgress(0);
                        textView14.setVisibility(View.VISIBLE);
                        textView14.setText(getResources().getString(R.string.failed));
                    } else if (!QueueHandler.shared.checkIfMagazineIDFoundInQueue(magazineDetailObj.id)) {
                        Log.d("downloading", "invisble");
                        loader.setVisibility(View.GONE);
                    } else {
                        if (magazineDetailObj.id == QueueHandler.shared.getFromQueue().magazineDetailDto.id) {
                            loader.setVisibility(View.VISIBLE);
                            textView15.setText(perctange + "%");
                            circleProgressBar.setProgress(perctange);
                            textView14.setVisibility(View.GONE);
                        } else {
                            loader.setVisibility(View.VISIBLE);
                            textView15.setText("0%");
                            circleProgressBar.setProgress(0);
                            textView14.setVisibility(View.VISIBLE);
                            textView14.setText(getResources().getString(R.string.waiting));
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("mytag", "run: EXC::: " + e);
                }
            }
        });
    }

    // Called from OnAlertClickListener when an alert button is clicked.

    @Override
    public void onAlertClicked(String alertTag, Object alertData, boolean buttonClick) {

        try {
            magazineDetailObj = (MagazineDetailDto) BaseFileUtility.readObject(context, "MAGAZINE_OBJ");
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("billing", "onClick: MAGAZINE_OBJECT_BILLING_TAG EXC: " + e);
        }
        Log.d("billing", "onAlertClicked: MagazineDetailKIWI" + magazineDetailObj.storeKitIdentifier);
        try {
            if (context != null) {
                String url = CoreApiConstants.getMagazineDownloadUrl(context, magazineDetailObj.id) + "&Purchased=1";
                Log.e("billing", "downloadUrl : " + url);
                CommonAsyncTask commonAsyncTask = new CommonAsyncTask(url, new CommonAsyncTask.OnAsyncTaskComplete() {
                    @Override
                    public void onTaskComplete(String result) {
                        Log.e("billing", "result : " + result);
                        getUpdatedPrice(magazineDetailObj);
                        if (isAdded()) {
                            refreashFragment();
                            if (!isAdded()) {
                                reloadFragment();
                            }
                        } else {
                            reloadFragment();
                        }
                    }
                });
                commonAsyncTask.execute();

                Log.d("billing", "onAlertClicked:btn_download Text Before:: " + btn_download.getText().toString());
                btn_download.setText(context.getResources().getString(R.string.download));
                btn_download.setClickable(true);
                setValidText(magazineDetailObj, true, btn_download.getId());
                Log.d("billing", "onAlertClicked:btn_download Text:: " + btn_download.getText().toString());
                Log.d("billing", "onAlertClicked:btn_download Text:: " + btn_download.getVisibility());
                Bundle args = new Bundle();
            } else {
                Log.d("billing", "onAlertClicked: getActivity Null ");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("billing", "onAlertClicked: EXC: " + e);

        }
    }


    private void reloadFragment() {
        try {
            if (CoreKIWIActivity.fragmentManager.getBackStackEntryCount() > 0) {
                {
                    Log.e("billing", " Alert pos: " + pos + "index: " + index + "listing: " + listing + "lastAddedData: " + lastAddedData + " personel: " + personel + " type: " + type);
                    Log.d("billing", "reloadFragment: getBackStackEntryCount:" + CoreKIWIActivity.fragmentManager.getBackStackEntryCount());
                    Fragment frg = CoreKIWIActivity.fragmentManager.findFragmentByTag("MDetail");
                    if (null != frg) {
                        Log.d("billing", "reloadFragment: Fragment Not NUll ");
                        final FragmentTransaction ft = CoreKIWIActivity.fragmentManager.beginTransaction();
                        CoreKIWIActivity.fragmentManager.popBackStackImmediate();
                        Log.d("billing", "reloadFragment: Fragment Removed: " + isAdded());
                        ft.add(CoreKIWIActivity.getkiwicontent_layout(), frg);
                        FragmentTransaction FT2 = ft.addToBackStack("MDetail");

                        FT2.commit();
                        Log.d("billing", "reloadFragment: Fragment Added: " + isAdded());
                    } else {
                        Log.d("billing", "reloadFragment: Fragment NUll ");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("billing", "reloadFragment:EXC: " + e);
        }
    }

    @Override
    public void Onmagazineloaded(List<MagazineDetailDto> mDetailObj, int res) {
        Log.e("index-finder", "" + res);
        if (mDetailObj != null) {
            Log.d("mytag", "Onmagazineloaded: " + mDetailObj.size());
            OnmagazineloadedLoop(mDetailObj, res);
        }
    }

    void OnmagazineloadedLoop(List<MagazineDetailDto> mDetailObj, int res) {
        Log.d("mytag", "OnmagazineloadedLoop: ");
        FileUtility.writemagazine((FragmentActivity) context, mDetailObj, res);
        progressDialog.dismiss();
        set_detail(tempIndex, tempPos, tempFirst);
    }

    @Override
    public void Onmagazinecontentloaded(List<MagazineDetailcontentDto> res, long mrID) {
        if (res != null) {

            if (articlesList == null)
                articlesList = new ArrayList<>();

            articlesList = res;
            Log.e("mytag", " ContentLoaded: " + articlesList.size());
            FileUtility.writemagazinecontent((FragmentActivity) context, res, mrID);
            contentWriteListener.contentWritten();
        }
    }

    @Override
    public void contentWritten() {
        Log.e("contentWritten", "setting Content Data: ");
        setContentData();
    }


    @Override
    public void onChildrenLoaded(List<EditionChildren> editionChildList) {
        if (editionChildList != null) {
            this.editionChildList = editionChildList;
            Log.d("mytag", "onChildrenLoaded:editionList:: " + editionChildList.size());

            this.ll_edition_child.removeAllViews();
            if (this.editionChildList.size() > 0) {
                ll_edition_child.setVisibility(View.VISIBLE);
                tv_podcast_title.setVisibility(View.VISIBLE);
                for (int i = 0; i < editionChildList.size(); i++) {
                    this.addEditionTypeData(editionChildList.get(i), i);
                }

            } else {
                ll_edition_child.setVisibility(View.GONE);
                tv_podcast_title.setVisibility(View.GONE);
            }
            if (testObjects != null) {
                if (testObjects.size() > 0) {
                    addTestData(testObjects.get(0));
                }
            } else {
                getQuestionsAnswers(true);
            }

        } else {
            Log.d("mytag", "onChildrenLoaded: editionList NULL ");
        }
    }

    public void addEditionTypeData(EditionChildren edition, int i) {
        Log.d("mytag", "addEditionTypeData: " + edition.Title);
        LayoutInflater lf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = lf.inflate(R.layout.podcast_edition_row_layout, ll_edition_child, false);
        ImageView img_podcast = (ImageView) view.findViewById(R.id.img_podcast);
        ImageView iv_child_type = (ImageView) view.findViewById(R.id.iv_child_type);
        TextView tv_pod_title = (TextView) view.findViewById(R.id.tv_pod_title);
        TextView tv_edition_subtype = (TextView) view.findViewById(R.id.tv_edition_subtype);
        TextView tv_edition_duration = (TextView) view.findViewById(R.id.tv_edition_duration);
        tv_pod_title.setText(edition.Title);
        tv_edition_subtype.setText(Edition.Type.getEditionSubType(edition.EditionType) + "   " + edition.PublishDate);
        if (!edition.Thumbnail.isEmpty())
            Picasso.with(getActivity()).load(edition.Thumbnail).placeholder(com.example.nmreaderlib.R.drawable.no_image_default).into(img_podcast);
        if (edition.EditionType == 3) {
            iv_child_type.setImageResource(R.drawable.ic_video);
            String totalTime = calculateDuration(edition, tv_edition_duration, true, i);
            tv_edition_duration.setText(totalTime);
            Log.d("mytag", ": totalTime::" + totalTime);
        } else if (edition.EditionType == 8) {
            iv_child_type.setImageResource(R.drawable.podcast);
            String totalTime = calculateDuration(edition, tv_edition_duration, false, i);
            tv_edition_duration.setText(totalTime);
            Log.d("mytag", ": totalTime::" + totalTime);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());
                if (loggedIn) {
                    if (btn_download.getText().toString().equals(getResources().getString(R.string.read))) {
                        if (edition.EditionType == 3) {
                            showBottomPodcastPlayer(edition, false, tv_edition_duration);
                        } else if (edition.EditionType == 8 || edition.EditionType == 4) {
                            showBottomPodcastPlayer(edition, true, tv_edition_duration);
                        }
                    } else {
                        showLoginRequiredDialog(context.getString(R.string.str_podcast_subscription_required));
                    }

                } else {
                    showLoginRequiredDialog(context.getString(R.string.str_podcast_subscription_required));
                }
            }
        });
        if (edition.EditionType == 3 || edition.EditionType == 8) {
            tv_podcast_title.setVisibility(View.VISIBLE);
            this.ll_edition_child.addView(view);
        } else
            tv_podcast_title.setVisibility(View.GONE);

    }


}
