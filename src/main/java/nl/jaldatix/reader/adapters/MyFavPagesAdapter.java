/*
 * Lists the user's favourite pages of the edition currently held by MuPDFActivity, one row per
 * zero-based page index, each showing the page's thumbnail. isFromAccount sets one of two modes.
 * In account mode, each row toggles its index in the deleteFavPagesIndex collection shared through
 * MyFavoritePagesFragment, and tapping the page opens the magazine's PDF at that page in a new
 * MuPDFActivity. Otherwise, a tap moves the open document view to that page and finishes the
 * hosting activity. Row state is read from the shared collection at every bind, so recycled rows
 * show the current selection.
 */
package nl.jaldatix.reader.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.artifex.mupdfdemo.MuPDFCore;
import com.example.nmreaderlib.R;

import java.io.File;
import java.util.List;

import nl.jaldatix.activity.MyFavoritePagesFragment;
import nl.jaldatix.activity.PDFOverviewPagesActivity;
import nl.jaldatix.reader.magazine.Edition;

public class MyFavPagesAdapter extends RecyclerView.Adapter<MyFavPagesAdapter.MyFavPagesHolder> {
    LayoutInflater inflater;
    /**
     * Holds the row inflated most recently. MyFavPagesHolder reads its views from this field, so
     * it must be set just before each holder is built, as onCreateViewHolder does.
     */
    View layout_2;
    Activity context;
    List<Bitmap> myFavPagesThumbs;
    private Edition mMagazine;
    List<Integer> myFavPagesIndexes;
    boolean isFromAccount =  false;

    public static String LOCAL_MAGAZINE_FOLDER = "";
    public MyFavPagesAdapter(Activity context, List<Integer>myFavPagesIndexes, boolean isFromAccount) {

        this.context=context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Read once from MuPDFActivity's static field at construction. If it is null, no
        // thumbnails are set.
        mMagazine = MuPDFActivity.mEdition ;
        this.myFavPagesIndexes = myFavPagesIndexes;
        this.isFromAccount = isFromAccount;
    }

    @NonNull
    @Override
    public MyFavPagesHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        layout_2 = inflater.inflate(R.layout.my_favorite_page_row, parent,false);
        return new MyFavPagesHolder(layout_2);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyFavPagesHolder holder, final int position) {

        if(mMagazine != null) {
            // When the thumbnail is null, the ImageView keeps whatever bitmap the recycled holder
            // showed last.
            Bitmap thumb = mMagazine.getMagazinePageThumb(context, myFavPagesIndexes.get(position));
            if (thumb != null) {
                Log.d("mytag","Bitmap "+thumb.getHeight()+"::"+thumb.getWidth());
                holder.iv_page_image.setImageBitmap(thumb);
            }else{
                Log.d("mytag","Bitmap is null: ");
            }
        }

        if (isFromAccount)
        {
            // A ticked row is one already marked for deletion: its delete button is hidden and its
            // tick is shown.
            boolean ticked = MyFavoritePagesFragment.deleteFavPagesIndex.contains(myFavPagesIndexes.get(position));
            holder.rl_delete.setVisibility(ticked ? View.GONE : View.VISIBLE);
            holder.rl_tick.setVisibility(ticked ? View.VISIBLE : View.GONE);
        }else
            {
                holder.rl_delete.setVisibility(View.GONE);
                holder.rl_tick.setVisibility(View.GONE);
            }

        // The contains check stops repeated taps from adding the same index twice, and
        // checkDeselectVisibility is called after each change to the shared collection.
        holder.delete_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("mytag","Delete: ");


                if (!MyFavoritePagesFragment.deleteFavPagesIndex.contains(myFavPagesIndexes.get(position))) {
                    holder.rl_delete.setVisibility(View.GONE);
                    holder.rl_tick.setVisibility(View.VISIBLE);
                    MyFavoritePagesFragment.deleteFavPagesIndex.add(myFavPagesIndexes.get(position));
                    MyFavoritePagesFragment.checkDeselectVisibility();
                    Log.d("mytag","MyFavoritePagesFragment.deleteFavPagesIndex:: "+ MyFavoritePagesFragment.deleteFavPagesIndex.size());
                }
            }
        });

        holder.rl_tick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("mytag","Tick: ");

                if (MyFavoritePagesFragment.deleteFavPagesIndex.contains(myFavPagesIndexes.get(position))) {
                    holder.rl_delete.setVisibility(View.VISIBLE);
                    holder.rl_tick.setVisibility(View.GONE);
                    // The argument is an Integer, so on a List this picks remove(Object) and drops
                    // the page value, not the element at that position.
                    MyFavoritePagesFragment.deleteFavPagesIndex.remove(myFavPagesIndexes.get(position));
                    MyFavoritePagesFragment.checkDeselectVisibility();
                    Log.d("mytag","MyFavoritePagesFragment.deleteFavPagesIndex:: "+ MyFavoritePagesFragment.deleteFavPagesIndex.size());
                }
            }
        });


        if (!isFromAccount) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("mytag","Page clicked..: ");
                    // The favourite is stored as a page index, but the document view may show two
                    // pages per view; correctPage2Index converts it.
                    int page = correctPage2Index(myFavPagesIndexes.get(position));
                    MuPDFActivity.mDocView.setDisplayedViewIndex(page);
                    context.finish();

                }
            });
        }else
            {
                holder.rl_fav_page.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("mytag","Fav Page clicked..: Edition: "+ mMagazine.ID);
                        Log.d("mytag","Fav Page No: "+ String.valueOf(myFavPagesIndexes.get(position)));

                        try {
                            // Resolves to <files dir>/./magazines/, where the '.' segment names
                            // the same directory. openMagazine then appends the magazine id twice
                            // to reach the PDF.
                            String baseFolder = context.getFilesDir() + File.separator + "."+ File.separator + "magazines"+File.separator;
                            Log.d("mytag", "onClick: baseFolder: " + baseFolder);

                            openMagazine(context,mMagazine.ID,baseFolder,String.valueOf(myFavPagesIndexes.get(position)));

                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d("mytag", "Favorite Page Click Exc:: " + e);
                            Toast.makeText(context, "Magazine Path Not Found..!", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
            }

    }

    @Override
    public int getItemCount() {
        return myFavPagesIndexes.size();
    }


    /**
     * Maps a zero-based page index to a view index. Outside MULTI mode, and for pages 0 and 1, it
     * returns the index unchanged. In MULTI mode page 0 stands alone and later pages pair up as
     * (1,2), (3,4), and so on: 2 -> 1, 3 -> ceil(1.5) = 2, 4 -> 2, 5 -> ceil(2.5) = 3.
     */
    private int correctPage2Index(int indexStarted0)
    {
        int index = indexStarted0;
        if (indexStarted0 > 1)
        {
            if (PDFOverviewPagesActivity.currentMode  == MuPDFCore.DISPLAY_MODE.MULTI)
            {
                if (indexStarted0 % 2 == 0)
                {
                    index = indexStarted0 /2 ;
                }
                else
                {
                    index = (int)Math.ceil((double)indexStarted0 /2);
                }
            }
        }
        return index;
    }


    /**
     * For magazineId 42, the PDF is baseFolder + "42/42.pdf" and the overlay folder is baseFolder
     * + "42/". The static MuPDFActivity.context is set before the activity starts. The page goes
     * in as a String extra, with spreads disabled and the more and pinpoint controls hidden.
     */
    public static void openMagazine(Context context,long magazineId,String baseFolder,String page) {



        Uri uri     = null;
        Intent intent   = null;

        MuPDFActivity.context = context;

        uri = Uri.parse(baseFolder + magazineId +"/"+magazineId+".pdf");
        intent = new Intent(context, MuPDFActivity.class);

        intent.putExtra("MAGAZINEID",magazineId );
        intent.putExtra("OVERLAYLIBRARY",  baseFolder + magazineId+"/" );
        intent.putExtra("HIDEMORE", true);
        intent.putExtra("ALLOWSPREAD", false);
        intent.putExtra("HIDEPINPOINTS", true);
        intent.putExtra("PAGE", page);

        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        context.startActivity(intent);

    }

    public class MyFavPagesHolder extends RecyclerView.ViewHolder {
        public ImageView iv_page_image;
        public RelativeLayout rl_tick,rl_delete, rl_fav_page;
        public ImageView delete_back;

        public MyFavPagesHolder(View itemView) {
            super(itemView);

            // Looks the views up on layout_2, the row the adapter inflated last, rather than on
            // itemView. The two are the same view only because onCreateViewHolder inflates and
            // constructs back to back.
            iv_page_image  = layout_2.findViewById(R.id.iv_page_image);
            rl_delete  = layout_2.findViewById(R.id.rl_delete_reader);
            rl_tick  = layout_2.findViewById(R.id.rl_tick_reader);
            rl_fav_page = layout_2.findViewById(R.id.rl_fav_page);
            delete_back = layout_2.findViewById(R.id.delete_back);
        }
    }
}
