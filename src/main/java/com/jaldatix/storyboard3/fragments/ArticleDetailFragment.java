/*
 * Extends the core article detail screen so that article content is shown or hidden according to
 * the reader's remaining article allowance. It also marks newly opened articles as read and opens
 * magazine and subscription screens from its buttons. onActivityCreated chooses a path. Reader
 * articles are shown at once. Favorites are shown and then checked against the cached allowance.
 * Other articles request the allowance online, or fall back to the history copy when offline.
 * onArticleRemainingTimeListener stores the allowance in a field, updates the label, and shows or
 * hides the article; for an article not yet in history it calls makeArticleAsRead, whose reply in
 * onArticleRead adds it to history. The edition buttons go through loadMagazine, and both its
 * online and offline results end in magazinHandler.
 */
package com.jaldatix.storyboard3.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;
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
import com.example.nmstoryboard3.R;
import com.jaldatix.storyboard3.SubscriptionActivity;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import nl.jaldatix.dto.ArticleDTO;
import nl.jaldatix.dto.ArticleRemainingTimeDto;
import nl.jaldatix.tagmanager.TagManagerUtil;

public class ArticleDetailFragment extends com.ee.jaldatix.core.fragments.ArticleDetailFragment
        implements Article.OnArticleRemainingTimeListener, Article.OnArticleReadListener {
    /**
     * Runs for both the network magazine load and the offline replay in loadMagazine. It dismisses
     * the progress dialog that loadMagazine showed, merges the list into the stored URL-to-list
     * map and writes the map back, then opens a dialog for the first magazine. An empty list is
     * still cached but opens no dialog.
     */
    Handler magazinHandler = new Handler() {
        public void handleMessage(Message msg) {
            progressDialog.dismiss();
            Bundle localBundle = msg.getData();
            String url = localBundle.getString("magazineUrl");
            List<MagazineDetailDto> mgzDetailLst = (List<MagazineDetailDto>) localBundle.getSerializable("magazineList");
            localBundle.getBoolean("magazineLastStore", false);
            HashMap<String, List<MagazineDetailDto>> magazineHashmap = FileUtility.getMagazineHashmap(Core.getInstance()
                    .getCoreSetup().getAppContext());
            // The stored map may not exist yet, so a new one is started; a null url or null list
            // leaves the stored file untouched.
            if (magazineHashmap == null) {
                magazineHashmap = new HashMap<String, List<MagazineDetailDto>>();
            }
            if (url != null && mgzDetailLst != null) {
                magazineHashmap.put(url, mgzDetailLst);
                FileUtility.addMagazine(Core.getInstance().getCoreSetup().getAppContext(), magazineHashmap);
            }

            if (mgzDetailLst != null && !mgzDetailLst.isEmpty()) {
                showMagazineDialog(mgzDetailLst.get(0));
            }
        }
    };
    PopupWindow popupWindow;
    /**
     * Keeps the last non-null allowance, so a later callback with null still redraws and gates the
     * article using the previous values.
     */
    private ArticleRemainingTimeDto articleRemainingTimeDto = null;
    /**
     * Receives the notification detail that onResume moves out of the static CoreConstant field.
     */
    private String localArticleNotificationDetail = "";

    public ArticleDetailFragment(List<ArticleDTO> articleList, int pos, String categoryTitle, boolean isFav) {
        super(articleList, pos, categoryTitle, isFav);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void onResume() {
        // The static notification detail is consumed only once: it is copied, then cleared
        // together with the title, so a later resume does not pick it up again.
        if (!CoreConstant.articleNotificationDetail.equals("")) {
            localArticleNotificationDetail = CoreConstant.articleNotificationDetail;
            CoreConstant.articleNotificationDetail = "";
            CoreConstant.articleTitle = "";
        }
        if (getView() == null) {
            return;
        }

        // The view must be focusable in touch mode and hold focus to receive the back key in its
        // own key listener.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Acts only on key release and mirrors the close button: it shows the search view
                // and pops the back stack. Returning true consumes the back key; every other key
                // returns false and is handled elsewhere.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {// go back here
                        Core.getInstance().getNavController().ShowSearchView();
                        ((CoreChildActivity) getActivity()).getSupportFragmentManager().popBackStack();
                        Log.w("hereCloseELSE", "hereClose");
                        return true;
                    }
                }
                return false;
            }
        });
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Content starts hidden with the progress dialog up, and each branch below decides whether
        // to reveal it.
        hideAll();
        if (progressDialog != null)
            progressDialog.show();

        setDetails(articleList.get(selectedPos));
        // Reader articles skip the allowance check completely.
        if (articleList.get(selectedPos).isFromReader) {
            showArticleContent();
            hideContentForReader();
        } else {
            ArticleDTO historyArticle = FileUtility.getHistoryArticle(Core.getInstance().getCoreSetup()
                    .getAppContext(), articleList.get(selectedPos).articleId);
            // Favorites are shown first; the cached allowance from history is then applied, which
            // can hide the content again when read exceeds total.
            if (isFavorite) {
                showArticleContent();
                if (historyArticle != null) {
                    onArticleRemainingTimeListener(historyArticle.remainingTimeDto);
                }
            } else {
                // Online, the allowance request carries the URL-encoded category as "cat", for
                // example "Sport & Life" becomes "Sport+%26+Life". The reply arrives in
                // onArticleRemainingTimeListener. If encoding fails, the raw title is sent.
                if (InternetUtility.isInternetAvailable(getActivity())) {
                    String articleRemainingUrl = CoreApiConstants.getArticleRemainingTimeURL(Core.getInstance().getCoreSetup()
                            .getVariableStoreMainKey(), CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup()
                            .getAppContext()));

                    Log.e("remain", "remain time== " + articleRemainingUrl);
                    String encodedCategoryTitle = categoryTitle;
                    try {
                        encodedCategoryTitle = URLEncoder.encode(categoryTitle, ("utf-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    Article.getArticleRemainingTime(articleRemainingUrl + "&cat=" + encodedCategoryTitle, this);
                } else if (historyArticle != null) {
                    showArticleContent();
                    onArticleRemainingTimeListener(historyArticle.remainingTimeDto);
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
     * Builds the mark-read URL with the same "cat" encoding as the allowance request, and gets its
     * reply in onArticleRead. It is called only for articles that have no history entry.
     */
    private void makeArticleAsRead(int articleId, String categoryTitle) {
        String markUrl = CoreApiConstants.getMarkArticleReadURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), articleId,
                CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()));
        CommonUtility.showLog("Article MarkHistory = " + markUrl + "\n StartTime =" + System.currentTimeMillis());
        try {
            categoryTitle = URLEncoder.encode(categoryTitle, ("utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Article.markArticleAsRead(markUrl + "&cat=" + categoryTitle, this);
    }

    /**
     * Uses the first store whose title matches storeType, ignoring case. Online, it starts an
     * asynchronous load that reports to magazinHandler. Offline, it replays the cached list to the
     * same handler, so both paths share one handling step. If no store matches, it just dismisses
     * the progress dialog.
     */
    private void loadMagazine(String storeType) {
        progressDialog.show();
        List<StoreDto> storeList = FileUtility.getStores(Core.getInstance().getCoreSetup().getAppContext());
        HashMap<String, List<MagazineDetailDto>> magazineHashmap = FileUtility.getMagazineHashmap(Core.getInstance()
                .getCoreSetup().getAppContext());
        for (int i = 0; i < storeList.size(); i++) {
            if (storeList.get(i).storeTitle.equalsIgnoreCase(storeType)) {
                String url = CoreApiConstants.getMagazines(storeList.get(i).storeKey);
                if (InternetUtility.isInternetAvailable(getActivity())) {
                    Magazine.startLoadingStoreMagazines(getActivity(), magazinHandler, storeList.get(i).storeKey, true);
                } else {
                    progressDialog.dismiss();
                    // Offline, the no-internet alert appears only when there is no stored map at
                    // all; a map without this URL shows nothing.
                    if (magazineHashmap != null) {
                        if (magazineHashmap.containsKey(url)) {
                            Message nessage = Message.obtain();
                            Bundle bundle = new Bundle();
                            bundle.putString("magazineUrl", url);
                            bundle.putBoolean("magazineLastStore", true);
                            bundle.putSerializable("magazineList", (Serializable) magazineHashmap.get(url));
                            nessage.setData(bundle);
                            // Sending through a Messenger queues the message, so the handler runs
                            // later on its own thread, just as it does for the network result.
                            Messenger messenger = new Messenger(magazinHandler);
                            try {
                                messenger.send(nessage);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        CommonUtility.showAlert(getActivity(), getString(R.string.no_internet_title),
                                getString(R.string.no_internet_message));
                    }
                }
                return;
            }
        }
        progressDialog.dismiss();
    }

    /**
     * Removes any fragment tagged "detail_dialog" in the same transaction before showing the new
     * one, so only one such dialog is shown at a time; callSubscription uses the same tag.
     */
    private void showMagazineDialog(MagazineDetailDto magazineDetailDto) {
        MagazineDetailDialogFragment detailFragment = new MagazineDetailDialogFragment(magazineDetailDto, null);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        MagazineDetailDialogFragment prev = (MagazineDetailDialogFragment) fm.findFragmentByTag("detail_dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        detailFragment.show(ft, "detail_dialog");
    }

    @Override
    public void onClick(View view) {
        // Close, the two edition buttons, subscribe and buy are handled here; any other id falls
        // through to the parent's onClick. Subscribe and buy push different tag events but both
        // request the "subscriber" layout in core_container_fl.
        boolean handled = false;
        int id = view.getId();
        if (id == R.id.article_detail_close_iv) {
            Core.getInstance().getNavController().ShowSearchView();
            ((CoreChildActivity) getActivity()).getSupportFragmentManager().popBackStack();
            Log.w("hereCloseELSE", "hereClose");
            handled = true;
        } else if (id == R.id.latest_tv) {
            handled = true;
            loadMagazine(CoreConstant.lastEditionStoreName);
        } else if (id == R.id.special_tv) {
            handled = true;
            loadMagazine(CoreConstant.lastEditionStoreName2);
        } else if (id == R.id.subscribe_btn) {
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "articlesubscribeButton",
                    title);
            Core.getInstance().getCoreSetup().getLayoutUpdateListner()
                    .onLayoutUpdateListner(getActivity(), R.id.core_container_fl, "subscriber");
            handled = true;
        } else if (id == R.id.buy_btn) {
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "articleBuyButton", title);
            Core.getInstance().getCoreSetup().getLayoutUpdateListner()
                    .onLayoutUpdateListner(getActivity(), R.id.core_container_fl, "subscriber");
            handled = true;
        }
        if (!handled) {
            super.onClick(view);
        }

    }

    private void callSubscription() {
        // Tablets get a dialog fragment, and phones get a full activity opened with an upward
        // transition.
        if (CommonUtility.isTablet(getActivity())) {
            SubscriptionFragment detailFragment = new SubscriptionFragment(true);
            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            SubscriptionFragment prev = (SubscriptionFragment) fm.findFragmentByTag("detail_dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            detailFragment.show(ft, "detail_dialog");
        } else {
            Intent intent = new Intent(getActivity(), SubscriptionActivity.class);
            startActivity(intent);
            CommonUtility.pushUpActivity(getActivity());
        }
    }

    @Override
    public void onArticleRemainingTimeListener(ArticleRemainingTimeDto articleRemainingTimeDto) {
        // A non-null result is written to storage and attached to the current article; a null
        // result keeps the earlier field value.
        if (articleRemainingTimeDto != null) {
            this.articleRemainingTimeDto = articleRemainingTimeDto;
            FileUtility.writeUpdateArticleRemainingTime(Core.getInstance().getCoreSetup().getAppContext(), articleRemainingTimeDto);
            articleList.get(selectedPos).remainingTimeDto = this.articleRemainingTimeDto;
        }
        if (this.articleRemainingTimeDto != null) {
            // Sums monthly and permanent allowance; for example, availableMonth 0 and
            // availablePermanent 2 gives cal 2, which still permits a new article.
            int cal = this.articleRemainingTimeDto.availableMonth + this.articleRemainingTimeDto.availablePermanent;
            ArticleDTO historyArticle = FileUtility.getHistoryArticle(Core.getInstance().getCoreSetup().getAppContext(),
                    articleList.get(selectedPos).articleId);
            try {
                // A totalMonth of 1000 or more is shown as unlimited and the remaining-count
                // layout is hidden. Otherwise the format depends on whether monthly articles
                // remain, and totalMonth is appended after a space. Formatting errors are printed
                // and do not stop the gating below.
                if (this.articleRemainingTimeDto.totalMonth >= 1000) {
                    remainingTimeValuesTv
                            .setText(Core.getInstance().getCoreSetup().getAppContext().getString(R.string.unlimited));
                    remainingLL.setVisibility(View.GONE);
                } else if (this.articleRemainingTimeDto.availableMonth > 0) {
                    remainingTimeValuesTv.setText(String.format(getString(R.string.reminingTimeValues2),
                            this.articleRemainingTimeDto.availableMonth)
                            + " "
                            + this.articleRemainingTimeDto.totalMonth);
                } else {
                    remainingTimeValuesTv.setText(String.format(getString(R.string.reminingTimeValues),
                            this.articleRemainingTimeDto.availableMonth)
                            + " "
                            + this.articleRemainingTimeDto.totalMonth);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // For an article not in history, it hides when cal is 0 or less. Otherwise it shows
            // and marks the article read when read is at most total: read 5 with total 5 shows,
            // read 6 hides. An article already in history skips the cal check and the mark-read
            // call.
            if (historyArticle == null) {
                if (cal <= 0) {
                    Log.d("mytag", "History Article: hideArticleContent true cal <= 0");
                    hideArticleContent();
                } else if (this.articleRemainingTimeDto.read <= this.articleRemainingTimeDto.total) // check user has not read more
                // than the max articles previously
                {
                    Log.d("mytag", " cal> 0 read count > 0 Show");
                    // Here details come from the parent's articleObj, whereas the other paths pass
                    // articleList.get(selectedPos).
                    setDetails(articleObj);
                    showArticleContent();
                    makeArticleAsRead(articleObj.articleId, categoryTitle);

                } else {
                    hideArticleContent();
                }
            } else {
                // even for an old article, the user must not have read more than the max articles
                if (this.articleRemainingTimeDto.read <= this.articleRemainingTimeDto.total) {
                    setDetails(articleObj);
                    showArticleContent();
                } else {
                    hideArticleContent();
                }
            }
        }

    }

    @Override
    public void onArticleRead(ArticleReadDto articleReadDto) {
        CommonUtility.showLog("Article MarkHistory EndTime =" + System.currentTimeMillis());
        // A null reply changes nothing. On success, the article is added to history, so reopening
        // it takes the history branch and does not mark it read again.
        if (articleReadDto != null) {
            showArticleContent();
            setDetails(articleList.get(selectedPos));
            FileUtility.addArticleToHistory(Core.getInstance().getCoreSetup().getAppContext(),
                    articleList.get(selectedPos));
        }
    }

}
