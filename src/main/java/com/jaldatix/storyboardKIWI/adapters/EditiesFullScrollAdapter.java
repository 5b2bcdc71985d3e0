/*
 * Shows magazine cells with a cover image and a label; tapping the cover opens a detail screen.
 * The click parses the magazine's detdata and adds a MagazineDetailFragmentKIWI through
 * CoreKIWIActivity's fragment manager with a back-stack entry. setValidText loads the cover and
 * picks the label from the price and the KIWIConstants flags: a buy price, a shortened title or a
 * download text. setNewArrayList swaps the list without notifying, so the caller must request a
 * rebind.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.fragments.MagazineDetailFragmentKIWI;
import com.jaldatix.storyboardKIWI.utility.CommonUtilityKIWI;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class EditiesFullScrollAdapter extends RecyclerView.Adapter<EditiesFullScrollAdapter.ViewHolder>{
    /**
     * Set through setClickListener and read by ViewHolder.onClick.
     */
    private ItemClickListener mClickListener;
    private LayoutInflater mInflater;
    /**
     * The empty initial list is replaced in the constructor by the caller's list.
     */
    ArrayList<MagazineDetailDto>all_magazine = new ArrayList<>();
    private Context context;
    public EditiesFullScrollAdapter(Context context, ArrayList<MagazineDetailDto> all_magazine) {
        this.mInflater = LayoutInflater.from(context);
        this.all_magazine = all_magazine;
        this.context = context;
    }
    public void setNewArrayList(ArrayList<MagazineDetailDto> magazinesArr){
        all_magazine = magazinesArr;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.horizontal_listview_item_fullscroll, parent, false);
        return new ViewHolder(view);
    }

    // detdata holds two comma separated ids for the detail fragment
    private void magazine_detail_screen(String detdata){
        // The ad screen count is checked before parsing. "12,3" opens
        // MagazineDetailFragmentKIWI(true, 12, 3). A non-numeric part or a missing comma throws
        // NumberFormatException or ArrayIndexOutOfBoundsException; it is caught and logged, and no
        // fragment is added.
        try {
            CoreKIWIActivity.checkAdScreenCount();
            String[] dataArr = detdata.split(",");
            String campaignId = dataArr[0];
            String ad = dataArr[1];
            FragmentTransaction fragmentTransaction = CoreKIWIActivity.fragmentManager.beginTransaction();
            // add keeps the current screen underneath, and the "MDetail" back-stack entry lets
            // Back pop the detail screen.
            fragmentTransaction.add(CoreKIWIActivity.getkiwicontent_layout(), new MagazineDetailFragmentKIWI(true,Integer.valueOf(campaignId), Integer.valueOf(ad)),"MDetail");
            fragmentTransaction.addToBackStack("MDetail");
            fragmentTransaction.commit();
        }catch (Exception e){
            e.printStackTrace();
            Log.d("mytag","magazine_detail_screen: EXC1: "+e);
        }

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.hlv_item_text_type.setId(position);
        // The raw price is shown first; setValidText overwrites it with the final label during the
        // same bind.
        holder.hlv_item_text_type.setText(""+all_magazine.get(position).price);

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("mytag",  "onClick: Magazine Detail:" +all_magazine.get(position).detdata);
                magazine_detail_screen(all_magazine.get(position).detdata);
            }
        });

        // isnewPrices is false here, so the label is based on magazine.price, and no download
        // layout is passed.
        setValidText(all_magazine.get(position),false,holder.hlv_item_text_type,holder.hlv_item_text_bg,holder.imageView,null,holder.ll_download_or_not,holder.hlv_item_text_type.getId(),position);
    }

    private void setValidText(MagazineDetailDto magazine, boolean isnewPrices, TextView txt_download, TextView hlv_item_text_bg, ImageView imageView, LinearLayout ll_download, final LinearLayout ll_download_or_not, final int id, final int position) {
        // All cell updates below require a non-null magazine.
        if (magazine != null) {
            // Paths inside the magazine's own folder are built from its id.
            String name = CoreConstant.getMagazineFolder(magazine.id);
            File filePath = new File(name + "/index.xml");
            File ff = new File(name + "/" + magazine.id + ".pdf");
            File versionPath = new File(name + "/version.txt");
            String urlImage = magazine.thumbnail;
            // thumbnail must not be null; an empty value loads the default drawable. fit scales
            // the image to the view's size.
            if (!urlImage.isEmpty()) {
                Picasso.with(context).load(urlImage).fit().placeholder(R.drawable.no_image_default).into(imageView);
            } else {
                Picasso.with(context).load(R.drawable.no_image_default).into(imageView);
            }
            if (filePath.exists()) {
                if (ff.exists()) {
                }
            }

            String price = "";

            // With isnewPrices set, validateAPIPrices decides the source: true takes newPrice and
            // false takes price. Otherwise price is always used.
            if (isnewPrices) {
                if(!CoreConstant.validateAPIPrices) {
                    price = magazine.price;
                }else{
                    price = magazine.newPrice;
                }

                Log.e("FullScrollAdpater", "new price: " + magazine.title);
            } else {
                Log.e("FullScrollAdpater", "oldprice: " + magazine.title);
                price = magazine.price;
            }
            // Paid magazines get "buy" plus the price at text size 12, except when both
            // OverridePaidMagzines and CoverMagazineName are on and the title is non-empty; then
            // the shortened title is used. Free magazines get the shortened title when
            // CoverMagazineName is on and a title exists, and the download text otherwise.
            if (!magazine.checkFree(price)) {
                if (KIWIConstants.OverridePaidMagzines) {
                    if (KIWIConstants.CoverMagazineName) {
                        if (magazine.title.isEmpty()) {
                            if (txt_download != null) {
                                txt_download.setTextSize(12);
                                if (txt_download != null) {
                                    txt_download.setText(context.getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(price));
                                } else
                                    txt_download.setText(context.getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(price));
                                Log.e("priceigs", txt_download.getText().toString());
                            }
                        } else {
                            // The title is split on single spaces, and the words are passed with
                            // KIWIConstants.MagazineTitleWords to setMagazineTitle, whose result
                            // becomes the label.
                            String[] titleAr = magazine.title.split(" ");
                            Integer indictor_id[] = KIWIConstants.MagazineTitleWords;
                            String Title = CommonUtilityKIWI.setMagazineTitle(indictor_id, titleAr);
                            if (txt_download != null) {
                                txt_download.setText(Title);
                            } else
                                txt_download.setText(Title);
                        }
                    } else {
                        if (txt_download != null) {
                            txt_download.setTextSize(12);
                            if (txt_download != null) {
                                txt_download.setText(context.getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(price));
                            } else
                                txt_download.setText(context.getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(price));
                            Log.e("priceigs", txt_download.getText().toString());
                        }
                    }
                } else {
                    //just add price
                    if (txt_download != null) {
                        txt_download.setTextSize(12);
                        if (txt_download != null) {
                            txt_download.setText(context.getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(price));
                        } else
                            txt_download.setText(context.getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(price));
                        Log.e("priceigs", txt_download.getText().toString());
                    }
                }
            } else if (KIWIConstants.CoverMagazineName) {

                if (magazine.title.isEmpty()) {
                    if (txt_download != null) {
                        txt_download.setText(context.getString(R.string.download));
                    } else
                        txt_download.setText(context.getString(R.string.download));
                } else {
                    String[] titleAr = magazine.title.split(" ");
                    Integer indictor_id[] = KIWIConstants.MagazineTitleWords;
                    String Title = CommonUtilityKIWI.setMagazineTitle(indictor_id, titleAr);
                    if (txt_download != null) {
                        txt_download.setText(Title);
                    } else
                        txt_download.setText(Title);
                }
            } else {
                if (txt_download != null) {
                    txt_download.setText(context.getString(R.string.download));
                } else
                    txt_download.setText(context.getString(R.string.download));
            }

            // The content description copies the final label so accessibility services read the
            // same text; txt_download must be non-null here.
            ll_download_or_not.setContentDescription(txt_download.getText().toString());
            // Both branches set visibility because a recycled holder keeps whatever state it had
            // before.
            if (KIWIConstants.EditiesFragmentOnlyImageCell) {
                ll_download_or_not.setVisibility(View.GONE);

            } else {
                ll_download_or_not.setVisibility(View.VISIBLE);


            }

        }
    }

    @Override
    public int getItemCount() {
        return all_magazine.size();
    }

    /**
     * Hides the label row once at creation when only images are shown, and bind applies the same
     * rule on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView,imageview_bg;
        TextView hlv_item_text_type, hlv_item_text_bg;
        LinearLayout ll_download_or_not;
        ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.list_item_hlv);
            hlv_item_text_type = itemView.findViewById(R.id.hlv_item_text_type);
            hlv_item_text_bg = itemView.findViewById(R.id.hlv_item_text_bg);
            imageview_bg = itemView.findViewById(R.id.imageview_bg);
            ll_download_or_not = itemView.findViewById(R.id.ll_download_or_not);
            if (KIWIConstants.EditiesFragmentOnlyImageCell) {
                ll_download_or_not.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives the position at click time, which is NO_POSITION (-1) if
            // the row is being removed.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    // allows clicks events to be caught
    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
