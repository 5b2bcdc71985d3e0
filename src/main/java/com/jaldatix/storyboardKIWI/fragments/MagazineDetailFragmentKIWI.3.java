package com.jaldatix.storyboardKIWI.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.article.MagazineDetailcontentDto;
import com.ee.jaldatix.core.dto.magazine.EditionChildren;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.interfaces.OnAlertClickListener;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.interfaces.OnStorageAlertClickListener;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.GetPriceService;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.interfaces.ContentWriteListener;
import com.jaldatix.storyboardKIWI.utility.CommonUtilityKIWI;
import java.util.HashMap;
import java.util.List;
import nl.jaldatix.SPLib;

public class MagazineDetailFragmentKIWI extends Fragment implements
        View.OnClickListener,
        OnMagazineContentDownloadListener,
        OnPurchaseFinishListener,
        OnAlertClickListener,
        Article.OnmagazineloadedExtended,
        Article.Onmagazinecontentloaded,
        ContentWriteListener,
        PurchasesUpdatedListener,
        Article.onEditionChildrenLoaded,
        OnStorageAlertClickListener {
    List<EditionChildren> editionChildList;
    private View view;
    private int Count = 10000;
    private int imageCount = 20000;
    private TextView txtmore;
    private List<MagazineDetailDto> list;
    private List<MagazineDetailDto> previouslyDownloadedMagazines;
    private LinearLayout listview_ll;
    private String mag_id;
    private View view1;
    private TextView magazine_detail_text;
    private int pos;
    Activity context;
    private NestedScrollView nested_content;
    private ImageView iv_add_fav;
    private LinearLayout content_list_ll;
    private int more = 20;
    private boolean fontChangeManual = KIWIConstants.FontChangeCore;
    private String[] fontsList = KIWIConstants.FontsListCore;
    private String MagazineID = "";
    private HashMap<String, Integer> currentDownloadList;
    private static Button btn_download;
    private boolean isAddedFavorite = false;
    private MagazineDetailDto magazineDetailObj;
    private int index;
    private TextView detail_text, description_text;
    private SPLib spLib;

    private void getEditionChildrensByStores() {
        if (magazineDetailObj.Children != null) {
            Log.d("mytag", "set_detail: Magazine childList: " + magazineDetailObj.Children.size());
            if (magazineDetailObj.Children.size() > 0) {
                if (editionChildList == null) {
                    editionChildList = magazineDetailObj.Children;
                    Log.d("mytag", "getEditionChildrensByStores:editionChildList: " + editionChildList.size());
                }
            }
        } else {
            editionChildList = null;
            Log.d("mytag", "set_detail: Magazine childList: NULL");
        }
    }

    private void setFavoriteEdition() {
        Log.d("mytag", "setFavoriteEdition: ID:" + mag_id);
        try {
            if (FileUtility.getFavoriteMagazine(context, Integer.parseInt(mag_id)) != null) {
                MagazineDetailDto magazine = FileUtility.getFavoriteMagazine(context, Integer.parseInt(mag_id));
                if (magazine != null) {
                    if (magazine.id == Integer.parseInt(mag_id)) {
                        iv_add_fav.setBackground(context.getResources().getDrawable(R.drawable.ic_fav_yes));
                        isAddedFavorite = true;
                        Log.d("mytag", "This is my Favorite Edition: ");
                    } else {
                        iv_add_fav.setBackground(context.getResources().getDrawable(R.drawable.ic_fav_no));
                        isAddedFavorite = false;
                        Log.d("mytag", "This is not Favorite Edition: ");
                    }
                }
            } else {
                Log.d("mytag", "This is not Favorite Edition: NULL");
                iv_add_fav.setBackground(context.getResources().getDrawable(R.drawable.ic_fav_no));
                isAddedFavorite = false;
                Log.d("mytag", "This is not Favorite Edition: NULL");
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Log.d("mytag", "Fav Edition: NumberFormatException::" + e);
        } catch (Exception e) {
            Log.d("mytag", "setFavoriteEdition:EXC:" + e);
            e.printStackTrace();
        }
    }

    private void setContentData() {
        Log.d("mytag", "setContentData: ");
        List<MagazineDetailcontentDto> content_list = null;
        try {
            content_list = FileUtility.getmagazinecontent((FragmentActivity) context, magazineDetailObj.id);
            if (content_list != null && content_list.size() > 0) {
                nested_content.setVisibility(View.VISIBLE);
                description_text.setVisibility(View.VISIBLE);
                description_text.performClick();

                Log.d("mytag", "set_detail content_list:" + content_list.size());
                if (KIWIConstants.ShowIndexInMagazineDetail) {
                    content_list_ll.setVisibility(View.VISIBLE);
                } else {
                    content_list_ll.setVisibility(View.GONE);
                }
                content_list_ll.removeAllViews();
                for (int i = 0; i < content_list.size(); i++) {
                    View view = LayoutInflater.from(context).inflate(R.layout.content_list_item, null);
                    final TextView text = view.findViewById(R.id.text);
                    text.setText(getResources().getString(R.string.index_page_text) + " " + ((content_list.get(i).pagenumber) + 1) + "        " + content_list.get(i).title);
                    text.setTag(content_list.get(i).pagenumber);
                    if (fontChangeManual && fontsList.length > 0) {
                        textRegular(text);
                    }
                    text.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int PageNo = (int) text.getTag();
                            if (previouslyDownloadedMagazines.size() > 0) {
                                if (isMagazineDownloaded(magazineDetailObj)) {
                                    if (KIWIConstants.showAllServicesAndSetting) {
                                        if (spLib.getPref("PDF").equals(getResources().getString(R.string.reading_mode_pdf))) {
                                            Log.e("content_list", "Page NO: " + String.valueOf(PageNo));
                                            CommonUtility.openMagazine(context, magazineDetailObj.id, CoreConstant.getMagazineFolder(), String.valueOf(PageNo));
                                        } else if (spLib.getPref("PDF").equals(getResources().getString(R.string.reading_mode_text_display))) {
                                            Log.e("content_list", "Page NO: " + PageNo);
                                            CommonUtility.openArticle(context, list.get(pos).id, CoreConstant.getMagazineFolder(), String.valueOf(PageNo), "");
                                        } else {
                                            CommonUtility.openMagazine(context, magazineDetailObj.id, CoreConstant.getMagazineFolder(), String.valueOf(PageNo));
                                        }
                                    } else {
                                        Log.e("content_list", "onClick: " + String.valueOf(PageNo));
                                        CommonUtility.openMagazine(context, magazineDetailObj.id, CoreConstant.getMagazineFolder(), String.valueOf(PageNo));
                                    }
                                } else {
                                    showNotDownloadedAlert();
                                    Log.d("mytag", "onClick: Magazine is not Downloaded..");
                                }
                            } else {
                                showNotDownloadedAlert();
                                Log.d("mytag", "onClick: Downloaded list 0");
                            }
                        }
                    });
                    content_list_ll.addView(view);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "setContentData: EXC: " + e);
        }

        if (detail_text.getVisibility() == View.VISIBLE && description_text.getVisibility() == View.VISIBLE) {
            Log.d("mytag", "onCreateView: Detail and Description both available ");
            if (KIWIConstants.showDescriptionFirstMagazineDetail) {
                detail_text.performClick();
            } else {
                description_text.performClick();
            }
        } else {
            Log.d("mytag", "onCreateView: Detail and Description both not available ");
        }
        if (content_list != null && content_list.size() > 0 && magazine_detail_text.getText().length() != 0) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void add_data() {
        Log.e("MagazineDetailFragment", "AddData:" + listview_ll.getChildCount());
        if (listview_ll.getChildCount() > 0) {
            listview_ll.removeAllViews();
        }
        Log.e("MagazineDetailFragment", "List Size" + list.size());
        if (list.size() != 1) {
            View v;
            v = LayoutInflater.from(context).inflate(R.layout.home_listview_item, null);
            TextView tv = v.findViewById(R.id.listview_item_title);
            txtmore = v.findViewById(R.id.listview_item_more);
            if (fontChangeManual) {
                if (fontsList.length > 0) {
                    if (fontsList.length == 1) {
                        textRegular(tv);
                        textRegular(txtmore);
                    } else {
                        textRegular(txtmore);
                        textRegular(tv);
                    }
                }
            }
            tv.setText(context.getResources().getString(R.string.all_expenses));

            if (list.size() > more) {
                txtmore.setText(context.getResources().getString(R.string.content_meer));
            }
            txtmore.setTag(index);
            final LinearLayout hlv_ll = v.findViewById(R.id.hlv_ll);
            hlv_ll.setTag(index);
            txtmore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    List<MagazineDetailDto> list = FileUtility.getmagazine((FragmentActivity) context, index);
                    int count = hlv_ll.getChildCount();
                    if ((list.size() - count) < more) {
                        txtmore.setText("");
                    }
                    hlv_ll.removeViewAt((hlv_ll.getChildCount()) - 1);
                    hlv_ll.performClick();
                }
            });
            hlv_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    LinearLayout hlv_ll = v.findViewWithTag(index);
                    add_data_magazine_more(list, hlv_ll, index);
                }
            });
            listview_ll.addView(v);
            add_data_magazine(list, hlv_ll, txtmore, MagazineID);
        }
    }

    private void add_data_magazine(List<MagazineDetailDto> list, LinearLayout hlv_ll, TextView txtmore, String magazineid) {
        View v;
        int i;
        int size;
        // one slot is kept free for the "more" cell
        if (list.size() > more) {
            size = (more);
            size = size - 1;
        } else {
            size = list.size();
        }
        for (i = 0; i < size; i++) {
            if (!KIWIConstants.homeFragmentOnlyImageCell)
                v = LayoutInflater.from(context).inflate(R.layout.horizontal_listview_item, null);
            else
                v = LayoutInflater.from(context).inflate(R.layout.horizontal_listview_item_only_image, null);
            Count++;
            imageCount++;
            hlv_ll.addView(v);
            RelativeLayout rl = v.findViewById(R.id.rl_kiwi_magazine);
            ImageView imageView = v.findViewById(R.id.list_item_hlv);
            if (KIWIConstants.RemoveBackgroundMagazines) {
                rl.setBackgroundResource(0);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                lp.setMargins(0, 0, 0, 0);
                imageView.setLayoutParams(lp);
            }

            final TextView hlv_item_text_type = v.findViewById(R.id.hlv_item_text_type);
            hlv_item_text_type.setId(Count);
            TextView hlv_item_text_bg = v.findViewById(R.id.hlv_item_text_bg);
            if (fontChangeManual) {
                if (fontsList.length > 0) {
                    if (fontsList.length == 1) {
                        textRegular(hlv_item_text_bg);
                        textRegular(hlv_item_text_type);
                    } else {
                        textRegular(hlv_item_text_type);
                        textBold(hlv_item_text_bg);
                    }
                }
            }
            final ImageView imageview_bg = v.findViewById(R.id.imageview_bg);
            imageview_bg.setId(imageCount);
            RelativeLayout relativeLayout_item = v.findViewById(R.id.relativeLayout_item);
            final LinearLayout ll_download_or_not = v.findViewById(R.id.ll_download_or_not);
            String thumb_url = list.get(i).thumbnail;
            checkDownloadingStatus_new(list.get(i), hlv_item_text_type, hlv_item_text_bg, imageview_bg, ll_download_or_not, hlv_item_text_type.getId(), imageCount);
            imageView.setTag(i + "," + index);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("mytag", "Magazine Detail List click: ");
                    magazine_detail_screen(v);
                    btn_download.setClickable(true);
                }
            });
            ll_download_or_not.setTag(i + "," + index);
            ll_download_or_not.setOnClickListener(this);
            CommonUtilityKIWI.cacheLoadingImage(context, String.valueOf(list.get(i).id), imageView);
        }
        if (list.size() > more) {
            if (!KIWIConstants.homeFragmentOnlyImageCell)
                v = LayoutInflater.from(context).inflate(R.layout.more_layout, null);
            else
                v = LayoutInflater.from(context).inflate(R.layout.more_layout_only_image_bottom, null);


            RelativeLayout relativeLayout_item = v.findViewById(R.id.relativeLayout_item);
            relativeLayout_item.setTag(index);
            relativeLayout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    int count = hlv_ll.getChildCount();

                    if ((list.size() - count) < more) {
                        txtmore.setText("");
                    }

                    hlv_ll.removeViewAt((hlv_ll.getChildCount()) - 1);
                    hlv_ll.performClick();

                }
            });
            hlv_ll.addView(v);
        }
    }

    private void magazine_detail_screen(View v) {
        String[] index_str = v.getTag().toString().split(",");
        String tag = index_str[0];
        String tabId = index_str[1];
        editionChildList = null;
        set_detail(Integer.valueOf(tabId), Integer.valueOf(tag), false);
    }

    private void add_data_magazine_more(List<MagazineDetailDto> list, LinearLayout hlv_ll, int index) {
        View v;
        int count = hlv_ll.getChildCount();
        int size = list.size();

        int temp = list.size() - (count);

        if (temp > more) {
            size = (more + count);
            size = size - 1;
        } else {
            size = list.size();
        }

        for (int i = count; i < size; i++) {
            if (!KIWIConstants.homeFragmentOnlyImageCell) {
                v = LayoutInflater.from(context).inflate(R.layout.horizontal_listview_item, null);
            } else {
                v = LayoutInflater.from(context).inflate(R.layout.horizontal_listview_item_only_image_bottom, null);
            }
            Count++;
            imageCount++;
            hlv_ll.addView(v);
            ImageView imageView = v.findViewById(R.id.list_item_hlv);
            TextView hlv_item_text_type = v.findViewById(R.id.hlv_item_text_type);
            TextView hlv_item_text_bg = v.findViewById(R.id.hlv_item_text_bg);
            hlv_item_text_type.setId(Count);

            if (fontChangeManual) {
                if (fontsList.length > 0) {
                    if (fontsList.length == 1) {
                        textRegular(hlv_item_text_bg);
                        textRegular(hlv_item_text_type);
                    } else {
                        textRegular(hlv_item_text_type);
                        textBold(hlv_item_text_bg);
                    }
                }
            }
            final ImageView imageview_bg = v.findViewById(R.id.imageview_bg);
            imageview_bg.setId(imageCount);
            RelativeLayout relativeLayout_item = v.findViewById(R.id.relativeLayout_item);
            final LinearLayout ll_download_or_not = v.findViewById(R.id.ll_download_or_not);
            String thumb_url = list.get(i).thumbnail;
            checkDownloadingStatus_new(list.get(i), hlv_item_text_type, hlv_item_text_bg, imageview_bg, ll_download_or_not, hlv_item_text_type.getId(), imageCount);
            imageView.setTag(i + "," + index);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    magazine_detail_screen(v);
                }
            });
            ll_download_or_not.setTag(i + "," + this.index);
            ll_download_or_not.setOnClickListener(this);
            CommonUtilityKIWI.cacheLoadingImage(context, String.valueOf(list.get(i).id), imageView);
        }
        if (temp > more) {
            if (!KIWIConstants.homeFragmentOnlyImageCell)
                v = LayoutInflater.from(context).inflate(R.layout.more_layout, null);
            else
                v = LayoutInflater.from(context).inflate(R.layout.more_layout_only_image, null);


            RelativeLayout relativeLayout_item = v.findViewById(R.id.relativeLayout_item);
            relativeLayout_item.setTag(list.size());
            relativeLayout_item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    int count = hlv_ll.getChildCount();

                    if ((list.size() - count) < more) {
                        txtmore.setText("");
                    }

                    hlv_ll.removeViewAt((hlv_ll.getChildCount()) - 1);
                    hlv_ll.performClick();

                }
            });

            hlv_ll.addView(v);
        }
    }

    private void checkDownloadingStatus_new(MagazineDetailDto magazine_object, TextView hlv_item_text_type, TextView hlv_item_text_bg, ImageView imageview_bg, LinearLayout ll_download_or_not, int id, int imgid) {
        if (getActivity() != null) {
            currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
        } else
            currentDownloadList = FileUtility.getDownloadMagazineHashmap(context);

        if (currentDownloadList != null) {
            if (currentDownloadList.containsKey("magazine_" + magazine_object.id)) {
                // already downloaded: no price update needed
            } else {
                if (magazine_object.newPrice != null && !magazine_object.newPrice.equals("-1")) {
                    setValidText_new(magazine_object, true, hlv_item_text_type, hlv_item_text_bg, imageview_bg, ll_download_or_not, id, imgid);
                } else {
                    setValidText_new(magazine_object, false, hlv_item_text_type, hlv_item_text_bg, imageview_bg, ll_download_or_not, id, imgid);
                    if (InternetUtility.isInternetAvailable(context)) {
                        Log.e("update", "asking price for == " + magazine_object.id + " " + id);
                        getUpdatedPrice_new(magazine_object, hlv_item_text_type, hlv_item_text_bg, imageview_bg, ll_download_or_not, id, imgid);
                    }
                }
            }
        } else {
            if (magazine_object.newPrice != null && !magazine_object.newPrice.equals("-1")) {
                setValidText_new(magazine_object, true, hlv_item_text_type, hlv_item_text_bg, imageview_bg, ll_download_or_not, id, imgid);
            } else {
                setValidText_new(magazine_object, false, hlv_item_text_type, hlv_item_text_bg, imageview_bg, ll_download_or_not, id, imgid);
                if (InternetUtility.isInternetAvailable(context)) {
                    Log.e("update", "asking price for == " + magazine_object.id + " " + id);
                    getUpdatedPrice_new(magazine_object, hlv_item_text_type, hlv_item_text_bg, imageview_bg, ll_download_or_not, id, imgid);
                }
            }
        }
    }

    private void getUpdatedPrice_new_t(final MagazineDetailDto magazineObj, final TextView hlv_item_text_type, final TextView hlv_item_text_bg, final ImageView imageview_bg, final LinearLayout ll_download_or_not, final int id, final int imgid) {
        @SuppressLint("HandlerLeak") Handler price_handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                MagazineDetailDto download_object = (MagazineDetailDto) bundle.get("download_object");
                int idd = bundle.getInt("id", -1);
                int imgidd = bundle.getInt("imgid", -1);

                if (magazineObj.id == idd) {
                    magazineObj.newPrice = download_object.newPrice;
                }
                setValidText_new(download_object, true, hlv_item_text_type, hlv_item_text_bg, imageview_bg, ll_download_or_not, idd, imgidd);
            }
        };

        Intent intent = new Intent(context, GetPriceService.class);
        Messenger messenger = new Messenger(price_handler);
        intent.putExtra("messenger", messenger);
        int temp = -1;

        intent.putExtra("magazine_position", temp);
        intent.putExtra("download_object", magazineObj);
        Log.e("id", "id: " + id);
        intent.putExtra("id", id);
        intent.putExtra("imgid", imgid);

        context.startService(intent);
    }
}
