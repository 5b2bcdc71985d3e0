/*
 * Extends the core article detail screen so that article content is gated by a remaining-reads
 * quota, and adds magazine edition loading and extra button handling. On activity creation the
 * selected article is shown at once (reader or favorite), or its quota is requested over the
 * network with this fragment as callback, or it is taken from a saved history entry when offline.
 * onArticleRemainingTimeListener stores the quota, shows or hides the content, and marks unread
 * articles as read. onArticleRead then adds the article to history. Magazine lists flow through
 * magazinHandler, which caches them per URL and opens the first one in a dialog.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.article.ArticleReadDto;
import com.ee.jaldatix.core.dto.magazine.Magazine;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.example.KIWI.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaldatix.storyboardKIWI.SubscriptionActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.dto.ArticleDTO;
import nl.jaldatix.dto.ArticleRemainingTimeDto;
import nl.jaldatix.tagmanager.TagManagerUtil;

public class ArticleDetailFragment extends com.ee.jaldatix.core.fragments.ArticleDetailFragment implements Article.OnArticleRemainingTimeListener, Article.OnArticleReadListener {
    PopupWindow popupWindow;
    /**
     * Receives loaded store magazines, caches them and shows the first one in a dialog.
     */
    Handler magazinHandler = new Handler() {
        // Runs with a bundle either from the magazine loader or from the offline path in
        // loadMagazine, so both paths share this code. The progress dialog is dismissed first,
        // even when the list turns out empty.
        @Override
        public void handleMessage(Message msg) {
            progressDialog.dismiss();
            Bundle bundle = msg.getData();
            String magazineUrl = bundle.getString("magazineUrl");
            List<MagazineDetailDto> magazinesList = (List<MagazineDetailDto>) bundle.getSerializable("magazineList");
            bundle.getBoolean("magazineLastStore", false);

            // The cache is read, extended by one entry keyed by URL and written back whole. A null
            // map means nothing is cached yet, so a fresh one is started; a later offline
            // loadMagazine then finds the list under that URL.
            HashMap<String, List<MagazineDetailDto>> hashMap = FileUtility.getMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
            if (hashMap == null) {
                hashMap = new HashMap<>();
            }
            if (magazineUrl != null && magazinesList != null) {
                hashMap.put(magazineUrl, magazinesList);
                FileUtility.addMagazine(Core.getInstance().getCoreSetup().getAppContext(), hashMap);
            }
            // Only the first magazine is shown; a null or empty list shows no dialog.
            if (magazinesList != null && !magazinesList.isEmpty()) {
                showMagazineDialog(magazinesList.get(0));
            }
        }
    };
    /**
     * Last non-null quota received; a later callback with null falls back to this value.
     */
    private ArticleRemainingTimeDto articleRemainingTimeDto = null;

    /**
     * Instantiates a new Article detail fragment.
     *
     * @param articlesList the articles list
     * @param currentPos   the current pos
     * @param categoryName the category name
     * @param isFav        the is fav
     */
    public ArticleDetailFragment(List<ArticleDTO> articlesList, int currentPos, String categoryName, boolean isFav) {
        super(articlesList, currentPos, categoryName, isFav);

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View inflatedView = super.onCreateView(inflater, container, savedInstanceState);
        return inflatedView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (KIWIConstants.enableRecordScreen) {
            recordScreen();
        }
    }

    /**
     * Logs a Firebase screen_view event with a fixed screen name and the runtime class's simple
     * name.
     */
    private void recordScreen() {
        Bundle bundle= new Bundle();
        FirebaseAnalytics mFirebaseAnalytics = ReaderConstants.getFirebaseAnalytics(getActivity());

        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Article Detail Screen");
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
        Log.d("mytag", "onResume: Screen Recorded ArticleDetailFragment");
    }


    /**
     * The content is hidden and progress shown before any branch decides visibility. Reader
     * articles are shown directly. Favorites are shown and apply a saved quota if one exists.
     * Online non-favorites wait for the asynchronous quota callback. Offline non-favorites are
     * shown only when a history entry exists; otherwise the content stays hidden. super runs last,
     * after these decisions.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        hideAll();
        if (progressDialog != null) {
            progressDialog.show();
        }

        // Details are filled before the quota check, so metadata is present even while the content
        // stays hidden.
        setDetails(articleList.get(selectedPos));

        if (articleList.get(selectedPos).isFromReader) {
            showArticleContent();
            hideContentForReader();
        } else {
            ArticleDTO historyArticle = FileUtility.getHistoryArticle(Core.getInstance().getCoreSetup().getAppContext(), articleList.get(selectedPos).articleId);
            if (isFavorite) {
                showArticleContent();
                if (historyArticle != null) {
                    onArticleRemainingTimeListener(historyArticle.remainingTimeDto);
                }
            } else {
                if (InternetUtility.isInternetAvailable(getActivity())) {
                    String articleRemainingTimeURL = CoreApiConstants.getArticleRemainingTimeURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()));
                    Log.d("mytag", "functionality: " + "articleRemainingTimeURL2: " + articleRemainingTimeURL);
                    try {
                        // Java guarantees UTF-8 support, so the catch branch, which would skip the
                        // request and leave the content hidden, is not expected to run.
                        String encodedCategory = URLEncoder.encode(categoryTitle, "utf-8");
                        String token = CoreApiConstants.getDeviceId(getActivity().getApplicationContext());
                        Article.getTimeRemainingAPIUsingRetrofit(articleRemainingTimeURL,
                                CoreConstant.storeKey, "get",
                                token, encodedCategory, this);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (historyArticle != null) {
                        showArticleContent();
                        onArticleRemainingTimeListener(historyArticle.remainingTimeDto);
                    }
                }
            }
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Builds the mark-read URL and appends "&cat=" with the URL-encoded category; the response
     * arrives in onArticleRead. If encoding failed, the raw category would be appended.
     */
    private void makeArticleAsRead(int articleId, String category) {
        CommonUtility.showLog("Article MarkHistory = " + CoreApiConstants.getMarkArticleReadURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), articleId, CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext())) + "\n StartTime =" + System.currentTimeMillis());
        try {
            category = URLEncoder.encode(category, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Article.markArticleAsRead(CoreApiConstants.getMarkArticleReadURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), articleId, CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext())) + "&cat=" + category, this);

    }

    /**
     * Uses the first store whose title matches case-insensitively. Online, it starts the
     * asynchronous loader with magazinHandler. Offline, it replays the cached list for that
     * store's URL through the same handler. A cache map without that URL shows nothing and no
     * alert. When no store matches, only the progress dialog is dismissed.
     */
    private void loadMagazine(String title) {
        progressDialog.show();
        List<StoreDto> storeDtoList = FileUtility.getStores(Core.getInstance().getCoreSetup().getAppContext());
        HashMap<String, List<MagazineDetailDto>> hashMap = FileUtility.getMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());

        for (int i = 0; i < storeDtoList.size(); i++) {
            if (!storeDtoList.get(i).storeTitle.equalsIgnoreCase(title)) {
                continue;
            }
            // This URL is the cache key looked up when offline.
            String url = CoreApiConstants.getMagazines(storeDtoList.get(i).storeKey);
            if (InternetUtility.isInternetAvailable(getActivity())) {
                Magazine.startLoadingStoreMagazines(getActivity(), magazinHandler, storeDtoList.get(i).storeKey, true);
            } else {
                progressDialog.dismiss();
                if (hashMap != null) {
                    if (hashMap.containsKey(url)) {
                        Message message = Message.obtain();
                        Bundle data = new Bundle();
                        data.putString("magazineUrl", url);
                        data.putBoolean("magazineLastStore", true);
                        data.putSerializable("magazineList", (Serializable) hashMap.get(url));
                        message.setData(data);
                        // Sending through a Messenger queues the message on magazinHandler, so
                        // handling happens later, not inside this call.
                        Messenger messenger = new Messenger(magazinHandler);
                        try {
                            messenger.send(message);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_message));
                }
            }
            // Returns after the first matching store; later stores with the same title are
            // ignored.
            return;
        }
        // Reached only when no store title matched.
        progressDialog.dismiss();
    }

    /**
     * Any dialog already tagged "detail_dialog" is removed in the same transaction, so only one
     * magazine dialog is shown at a time.
     */
    private void showMagazineDialog(MagazineDetailDto magazineDetailDto) {
        MagazineDetailDialogFragment detailDialog = new MagazineDetailDialogFragment(magazineDetailDto, null);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        MagazineDetailDialogFragment prev = (MagazineDetailDialogFragment) fragmentManager.findFragmentByTag("detail_dialog");
        if (prev != null) {
            transaction.remove(prev);
        }
        detailDialog.show(transaction, "detail_dialog");
    }

    /**
     * Only the listed ids are handled here; any other view falls through to the core
     * implementation. Subscribe and buy push different tag names but request the same "subscriber"
     * layout in the core container. Close shows the search view and then pops the back stack.
     */
    @Override
    public void onClick(View v) {
        boolean handled = false;
        int id = v.getId();
        if (id == R.id.article_detail_close_iv) {
            Core.getInstance().getNavController().ShowSearchView();
            handled = true;
            ((CoreChildActivity) getActivity()).getSupportFragmentManager().popBackStack();
        } else if (id == R.id.latest_tv) {
            //Latest Edition
            loadMagazine(CoreConstant.lastEditionStoreName);
            handled = true;
        } else if (id == R.id.special_tv) {
            // Special Edition
            loadMagazine(CoreConstant.lastEditionStoreName2);
            handled = true;
        } else if (id == R.id.subscribe_btn) {
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "articlesubscribeButton", title);
            Core.getInstance().getCoreSetup().getLayoutUpdateListner().onLayoutUpdateListner(getActivity(), R.id.core_container_fl, "subscriber");
            handled = true;
        } else if (id == R.id.buy_btn) {
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "articleBuyButton", title);
            Core.getInstance().getCoreSetup().getLayoutUpdateListner().onLayoutUpdateListner(getActivity(), R.id.core_container_fl, "subscriber");
            handled = true;
        }

        if (!handled) {
            super.onClick(v);
        }
    }

    /**
     * Tablets get a dialog fragment under the tag "detail_dialog", replacing any existing one;
     * phones open SubscriptionActivity with the push-up transition.
     */
    private void callSubscription() {
        if (CommonUtility.isTablet(getActivity())) {
            SubscriptionFragment detailDialog = new SubscriptionFragment(true);
            FragmentManager fm = getFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            SubscriptionFragment prev = (SubscriptionFragment) fm.findFragmentByTag("detail_dialog");

            if (prev != null) {
                transaction.remove(prev);
            }
            detailDialog.show(transaction, "detail_dialog");
        } else {
            startActivity(new Intent(getActivity(), SubscriptionActivity.class));
            CommonUtility.pushUpActivity(getActivity());
        }
    }

    /**
     * A non-null quota replaces the stored one, is persisted and is attached to the current
     * article. A null quota reuses the stored value. If none was ever stored, nothing changes and
     * the content stays hidden.
     */
    @Override
    public void onArticleRemainingTimeListener(final ArticleRemainingTimeDto articleRemainingTimeDto) {
        Log.d("mytag", "onArticleRemainingTimeListener: ");
        if (articleRemainingTimeDto != null) {
            this.articleRemainingTimeDto = articleRemainingTimeDto;
            FileUtility.writeUpdateArticleRemainingTime(Core.getInstance().getCoreSetup().getAppContext(), articleRemainingTimeDto);
            articleList.get(selectedPos).remainingTimeDto = this.articleRemainingTimeDto;
        }

        if (this.articleRemainingTimeDto != null) {
            // Reads still available: monthly plus permanent, e.g. 2 + 0 = 2; 0 or less blocks
            // articles not already in history.
            int cal = this.articleRemainingTimeDto.availableMonth + this.articleRemainingTimeDto.availablePermanent;
            Log.d("mytag", "onArticleRemainingTimeListener: cal " + cal);
            ArticleDTO historyArticle = FileUtility.getHistoryArticle(Core.getInstance().getCoreSetup().getAppContext(), articleList.get(selectedPos).articleId);
            try {
                // hideUnlimited only hides the counter view; its text is still set below.
                if (CoreConstant.hideUnlimited) {
                    remainingTimeValuesTv.setVisibility(View.GONE);
                } else {
                    remainingTimeValuesTv.setVisibility(View.VISIBLE);
                }
                // totalMonth of 1000 or more is treated as unlimited and hides remainingLL.
                // Otherwise the text is the formatted availableMonth plus a space and totalMonth,
                // e.g. 3 and 10 give format(3) + " 10". The string resource depends on whether any
                // monthly reads remain.
                if (this.articleRemainingTimeDto.totalMonth >= 1000) {
                    remainingTimeValuesTv.setText(getString(R.string.unlimited));
                    remainingLL.setVisibility(View.GONE);

                } else if (this.articleRemainingTimeDto.availableMonth > 0) {
                    remainingTimeValuesTv.setText(String.format(getString(R.string.reminingTimeValues2), this.articleRemainingTimeDto.availableMonth) + " " + this.articleRemainingTimeDto.totalMonth);
                } else {
                    remainingTimeValuesTv.setText(String.format(getString(R.string.reminingTimeValues), this.articleRemainingTimeDto.availableMonth) + " " + this.articleRemainingTimeDto.totalMonth);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Without a history entry, the article needs cal > 0 and read <= total; it is then
            // shown and marked read, e.g. cal 0 hides it. An article already in history ignores
            // cal and only needs read <= total.
            if (historyArticle == null) {
                if (cal <= 0) {
                    Log.d("mytag", "History Article: " + "hideArticleContent " + "true cal <= 0");
                    hideArticleContent();

                } else if (this.articleRemainingTimeDto.read <= this.articleRemainingTimeDto.total) {
                    Log.d("mytag", " cal> 0 read count > 0 Show");
                    setDetails(articleObj);
                    showArticleContent();
                    // Only articles not yet in history are marked read; the history entry itself
                    // is written in onArticleRead.
                    makeArticleAsRead(articleObj.articleId, categoryTitle);

                } else {
                    hideArticleContent();
                }
            } else if (this.articleRemainingTimeDto.read <= this.articleRemainingTimeDto.total) {
                setDetails(articleObj);
                showArticleContent();
            } else {
                hideArticleContent();

            }

        }
    }


    /**
     * A non-null response shows the content and adds the current article to history, so later
     * openings take the history branch and skip marking. A null response changes nothing.
     */
    @Override
    public void onArticleRead(ArticleReadDto articleRead) {
        CommonUtility.showLog("Article MarkHistory EndTime =" + System.currentTimeMillis());
        if (articleRead != null) {
            showArticleContent();
            setDetails(articleList.get(selectedPos));
            FileUtility.addArticleToHistory(Core.getInstance().getCoreSetup().getAppContext(), articleList.get(selectedPos));
        }

    }
}
