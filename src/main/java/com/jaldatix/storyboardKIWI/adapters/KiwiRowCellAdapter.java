/*
 * Binds one horizontal row of magazine cells, each showing a cover image and a status label such
 * as downloading, read, update, buy with price, download or a login prompt. checkDownloadingStatus
 * picks the label path and setValidText writes it. When there is no checked price, getUpdatedPrice
 * fetches one in the background and redraws the label on the main thread, but only if the view's
 * "position,row" tag still matches. Covers load from a network URL when online and from a file
 * cache when offline. Binding also fires the click callback for the cell whose id matches
 * Editiesfragment.editionID.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.Magazine;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.constants.PicassoCache;
import com.jaldatix.storyboardKIWI.fragments.Editiesfragment;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KiwiRowCellAdapter extends RecyclerView.Adapter<KiwiRowCellAdapter.KiwiRowCellAdapterViewHolder> {

    List<MagazineDetailDto> articles;
    Context context;
    /**
     * This is the row index handed down by the parent adapter and forms the second half of every
     * "position,row" tag.
     */
    int count;
    CellClickListner listner;
    Map<String,String> mapper = new HashMap<>();

    private boolean fontChangeManual = CoreConstant.FontChangeCore;
    private String[] fontsList = CoreConstant.FontsListCore;
    /**
     * The list is shared by all cells of this row and refreshed only when a bound magazine has
     * both its index and PDF on disk. Otherwise a cell is matched against whatever list an earlier
     * cell loaded.
     */
    private List<MagazineDetailDto> previouslyDownloadedMagazines = new ArrayList<>();

    /**
     * articles may be null; getItemCount then reports zero cells.
     */
    KiwiRowCellAdapter(Context context , List<MagazineDetailDto> articles , int count, final CellClickListner listner) {
        this.articles = articles;
        this.count = count;
        this.context = context;
        this.listner = listner;
    }
    public interface CellClickListner{
        /**
         * This receives the tapped cover view, whose tag "position,row" identifies the cell.
         */
        public void onCellClicked(View cellView);
        public void checkDownloadingStatus(MagazineDetailDto magazineObj, TextView tv_download, TextView tv_title, ImageView downloadButtonImageView, LinearLayout ll_info, LinearLayout ll_download_or_not, int position,int totalCells);
    }

    @Override
    public KiwiRowCellAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
       if(!KIWIConstants.EditiesFragmentOnlyImageCell)
       {
           view = inflater.inflate(R.layout.horizontal_listview_item, parent, false);
       }else {
           view = inflater.inflate(R.layout.horizontal_listview_item_only_image, parent, false);
       }


        KiwiRowCellAdapterViewHolder gvh = new KiwiRowCellAdapterViewHolder(view);
        return gvh;
    }

    @Override
    public void onBindViewHolder(final KiwiRowCellAdapterViewHolder holder, final int position) {
        // The background image view's id is set to the position, and that id is what gets passed
        // on as totalCells.
        holder.imageview_bg.setId(position);
        MagazineDetailDto dto = articles.get(position);
        checkDownloadingStatus(dto, holder.hlv_item_text_type, holder.hlv_item_text_bg, holder.imageview_bg, null, holder.ll_download_or_not, position, holder.imageview_bg.getId());

        Log.d("mytag","Count: " +count);
        // Any price callback requested by checkDownloadingStatus above is posted to the main
        // looper, so it runs after this bind finishes and sees this tag. If the view is rebound to
        // another cell first, the tags differ and the late update is dropped.
        holder.hlv_item_text_type.setTag(position+","+count);
        holder.imageView.setTag(position+","+count);

        // Open the edition requested from outside as soon as its cell is bound
        try {
            // A non-numeric editionID throws in parseLong and is caught below. A matching cell
            // fires the same callback as a tap, and it does so on every bind while editionID stays
            // non-empty.
            if (!Editiesfragment.editionID.isEmpty()) {
                Log.d("mytag","KiwiRowCellAdapter editionID: "+Editiesfragment.editionID);
                if(dto.id == Long.parseLong(Editiesfragment.editionID)){
                    listner.onCellClicked(holder.imageView);
                }
            }
            else{
                Log.d("mytag","KiwiRowCellAdapter editionID: "+"Empty");
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.d("mytag","KiwiRowCellAdapter: EXC:"+e);
        }

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listner.onCellClicked(v);
            }
        });


        holder.ll_download_or_not.setTag(position+","+count);

        // For id 42 this yields imageUrl + "?ID=42&W=" + the configured width + "&stamp=info".
        String url = CoreConstant.imageUrl+"?ID="+articles.get(position).id
                +"&W="+CoreConstant.widthOfCoverImage+"&stamp=info";

        // The placeholder is set first so a recycled view does not show the previous cell's cover
        // while the new one loads.
        holder.imageView.setImageResource(R.drawable.no_image_default);

        if(InternetUtility.isInternetAvailable(context)) {
            Picasso.with(context).load(url).into(holder.imageView);
        } else{
            // The offline cover is looked up in the file cache by the id as a string, and the cast
            // requires the context to be an Activity.
            File path =  PicassoCache.getFromFileCahce((Activity)context,articles.get(position).id+"");
            Picasso.with(context).load(path).into(holder.imageView);
        }
    }

    private void checkDownloadingStatus(MagazineDetailDto magazineObj, TextView tv_download, TextView tv_title, ImageView downloadButtonImageView, LinearLayout ll_info, LinearLayout ll_download_or_not, int position, int totalCells) {

        // In-progress downloads are keyed "magazine_<id>". A match shows the downloading label and
        // skips all price and version logic.
        HashMap downloadingMagazines = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());

        if (downloadingMagazines != null && downloadingMagazines.containsKey("magazine_" + magazineObj.id)) {
            tv_download.setText(R.string.downloading);
        } else if (magazineObj.newPrice != null && !magazineObj.newPrice.equals("-1")) {
            setValidText(magazineObj, true, tv_download, tv_title, downloadButtonImageView, ll_info, ll_download_or_not, position, totalCells);
        } else {
            setValidText(magazineObj, false, tv_download, tv_title, downloadButtonImageView, ll_info, ll_download_or_not, position, totalCells);

            if (InternetUtility.isInternetAvailable(context)) {
                getUpdatedPrice(magazineObj, tv_download, tv_title, downloadButtonImageView, ll_info, ll_download_or_not, position, totalCells);
            }
        }
    }

    private void getUpdatedPrice(final MagazineDetailDto magazineObj, final TextView tv_download, final TextView tv_title, final ImageView downloadButtonImageView, final LinearLayout ll_info, final LinearLayout ll_download_or_not, final int position, final int totalCells) {

        // The price is stored on the shared DTO, so later binds of the same magazine take the
        // valid-price branch and send no new request.
        Magazine.getMagazinePriceUsingThreadQueue(context, Core.getInstance().getCoreSetup().getVariableStoreMainKey(), magazineObj.id, magazineObj, new Magazine.OnGetMagazinePriceListener() {
            @Override
            public void onGetPrice(String price, MagazineDetailDto dto) {
                magazineObj.newPrice = price;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The tag comparison drops results meant for a view that was since
                        // recycled for another cell or row.
                        if (!(position + "," + count).equals(tv_download.getTag())) {
                            return;
                        }
                        setValidText(magazineObj, true, tv_download, tv_title, downloadButtonImageView, ll_info, ll_download_or_not, position, totalCells);
                    }
                });
            }
        });

    }

    private void updatePreviouslyDownloadedMagazines() {

        // A null result is replaced by an empty list so that later size checks and loops always
        // have a list.
        List<MagazineDetailDto> tempList = FileUtility.getDownloadedMagazineList(Core.getInstance().getCoreSetup().getAppContext());
        if(tempList == null) {
            previouslyDownloadedMagazines = new ArrayList<>();
        }
        else {
            previouslyDownloadedMagazines = tempList;
        }

        Log.e("EditiesFragemnt", "previouslyDownloadedMagazines: "+previouslyDownloadedMagazines.size());

    }

    /**
     * A magazine whose index and PDF exist and which is in the downloaded list gets its label from
     * the version check. Every other magazine gets it from the price.
     */
    private void setValidText(MagazineDetailDto magazineObj, boolean isValidPrice, TextView tv_download, TextView tv_title, ImageView downloadButtonImageView, LinearLayout ll_info, LinearLayout ll_download_or_not, int position, int totalCells) {


        if (context == null || magazineObj == null) {
            return;
        }

        // Whether the magazine is in the previously downloaded magazine list
        boolean requireNewMagazinePrices = false;

        String magazineFolderPath = CoreConstant.getMagazineFolder(magazineObj.id);
        File indexFile = new File(magazineFolderPath + "/" + "index.xml");
        File pdfFile = new File(magazineFolderPath + "/" + magazineObj.id + ".pdf");
        File versionFile = new File(magazineFolderPath + "/" + "version.txt");

        // The downloaded list is reloaded only when this magazine's own files exist on disk.
        if (indexFile.exists() && pdfFile.exists()) {
            this.updatePreviouslyDownloadedMagazines();
        }

        Log.e("EditiesFragemnt", "previouslyDownloadedMagazines: aboveif"+previouslyDownloadedMagazines.size());


        if (previouslyDownloadedMagazines.size() > 0) {
            for (MagazineDetailDto prevmagazineObj : previouslyDownloadedMagazines) {
                if (magazineObj.id == prevmagazineObj.id) {
                    requireNewMagazinePrices = true;
                    break;
                }
            }
        }

        // For example, if version.txt holds "3" and magazineObj.version is 3, the label shows Read
        // in the download color; if the version is 4, it shows Update in the update color. A
        // missing version.txt leaves the label unchanged.
        if (indexFile.exists() && pdfFile.exists() && requireNewMagazinePrices) {
            //Read Version and compare with server version

            String version = null;
            if (versionFile.exists()) {
                version = FileUtility.readFromFile(versionFile);
            }

            if (version != null) {
                // The text is trimmed before parsing, and non-numeric contents throw
                // NumberFormatException, which nothing here catches.
                int oldMagazineVersion = Integer.parseInt(version.trim());
                if (magazineObj.version == oldMagazineVersion) {
                    if (tv_download != null) {
                        tv_download.setText(context.getString(R.string.read));
                        Log.d("btn_download", "setValidText: READ ");
                    } else {
                        tv_download.setText(context.getString(R.string.read));
                        Log.d("btn_download", "setValidText: READ NULL ");
                    }

                    if (downloadButtonImageView != null) {
                        downloadButtonImageView.setColorFilter(context.getResources().getColor(R.color.download_color));
                    } else {
                        downloadButtonImageView.setColorFilter(context.getResources().getColor(R.color.download_color));
                    }

                } else {

                    tv_download.setText(context.getString(R.string.update));
                    downloadButtonImageView.setColorFilter(context.getResources().getColor(R.color.update_color));
                }
            }
            Log.e("EditiesFragemnt", "version: "+version);

        } else {

            String price;
            // With validateAPIPrices off, the list price is used even when a fresh price exists.
            // newPrice is used only when it is valid and validation is on.
            if (isValidPrice) {
                if (!CoreConstant.validateAPIPrices) {
                    price = magazineObj.price;
                } else {
                    price = magazineObj.newPrice;
                }
            } else {
                price = magazineObj.price;
            }

            // Price checks on the DTO choose among three labels: a login prompt, buy with the
            // currency-formatted price, or download.
            if (magazineObj.checkNegative(price)) {

                if (tv_download != null) {
                    tv_download.setText(context.getString(R.string.download_login));
                } else {
                    tv_download.setText(context.getString(R.string.download_login));
                }
            }else if (!magazineObj.checkFree(price)) {

                if (tv_download != null) {

                    // setTextSize with a bare number uses scaled pixels, so the buy label shows at
                    // 12sp.
                    tv_download.setTextSize(12);

                    if (tv_download != null) {
                        tv_download.setText(context.getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(price));
                    } else {
                        tv_download.setText(context.getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(price));
                    }
                    Log.e("priceigs", tv_download.getText().toString());
                }
            } else {
                if (tv_download != null) {
                    tv_download.setText(context.getString(R.string.download));
                } else {
                    tv_download.setText(context.getString(R.string.download));
                }
            }
        }

        // The content description copies the final label text, and ll_download_or_not must be
        // non-null here.
        ll_download_or_not.setContentDescription(tv_download.getText().toString());
        Log.d("btn_download", "setValidText: " + magazineObj.title+"::::"+tv_download.getText().toString());
    }

    @Override
    public int getItemCount() {
        // A null article list counts as zero cells.
        return (this.articles == null) ? 0 : articles.size();
    }

    public class KiwiRowCellAdapterViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView hlv_item_text_type;
        TextView hlv_item_text_bg;
       ImageView imageview_bg;
       RelativeLayout relativeLayout_item;
       LinearLayout ll_download_or_not;

        public KiwiRowCellAdapterViewHolder(View view) {
            super(view);

            imageView = (ImageView) view.findViewById(R.id.list_item_hlv);
            hlv_item_text_type = (TextView) view.findViewById(R.id.hlv_item_text_type);
            hlv_item_text_bg = (TextView) view.findViewById(R.id.hlv_item_text_bg);
            imageview_bg = (ImageView) view.findViewById(R.id.imageview_bg);
            relativeLayout_item = (RelativeLayout) view.findViewById(R.id.relativeLayout_item);
            ll_download_or_not = (LinearLayout)view.findViewById(R.id.ll_download_or_not);
            // The custom typeface is applied to both text views only when the flag is on and a
            // font path exists.
            if (fontChangeManual) {
                if (fontsList.length > 0) {
                    textRegular(hlv_item_text_type);
                    textRegular(hlv_item_text_bg);
                }
            }
            RelativeLayout rlMag = (RelativeLayout)view.findViewById(R.id.rl_kiwi_magazine);

            // When the flag is on, the card background is cleared and the cover's margins are
            // zeroed, which relies on the cover's parent being a RelativeLayout for the params
            // cast.
            if(KIWIConstants.RemoveBackgroundMagazines){
                rlMag.setBackgroundResource(0);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                imageView.setLayoutParams(params);
            }
        }
    }

    /**
     * A fresh Typeface is loaded from fontsList[0] on each call, so callers must check that the
     * list is not empty first.
     */
    private void textRegular(TextView tv) {
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), fontsList[0]);
        tv.setTypeface(typeFace);
    }

}
