/*
 * Lists the favourite pages of the edition open in MuPDFActivity as a grid, and lets the user
 * delete the marked ones. onCreateView inflates one of two layouts, depending on whether arguments
 * were passed. It loads the page list through BaseFileUtility and hands it to MyFavPagesAdapter.
 * Entries marked for deletion live in the static deleteFavPagesIndex list, and the static
 * checkDeselectVisibility shows the delete button only while that list is non-empty. Both are
 * static, so every instance shares them and they outlive the view. Tapping the delete button
 * removes each marked entry from storage and from the list, then reloads.
 */
package nl.jaldatix.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.example.nmreaderlib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.reader.adapters.MyFavPagesAdapter;
import nl.jaldatix.utility.BaseFileUtility;

public class MyFavoritePagesFragment extends Fragment {

    View layout_2;
    RecyclerView rv_my_favorite_pages;
    TextView tv_no_fav_pages;
    ImageButton ib_page_back;
    MyFavPagesAdapter adapter;
    /**
     * Static, so checkDeselectVisibility can reach it without an instance; it points at the view
     * from the most recent onCreateView.
     */
    public static TextView tv_deselect_fav_pages;
    /**
     * Holds values of myFavPages rather than positions in it: removePagesFromFavorite passes each
     * entry to storage and removes it from myFavPages by value.
     */
    public static List<Integer> deleteFavPagesIndex = new ArrayList<>();
    public LinearLayout ll_pages_topbar ;
    /**
     * Decides whether the top bar shows; it is set only from the "isFromAccount" argument.
     */
    boolean isFromAccount = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout_2 = inflater.inflate(R.layout.fragment_my_favorite_pages, container, false);
        rv_my_favorite_pages =(RecyclerView) layout_2.findViewById(R.id.rv_my_favorite_pages);
        rv_my_favorite_pages.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        tv_no_fav_pages =(TextView) layout_2.findViewById(R.id.tv_no_fav_pages);
        ib_page_back =(ImageButton) layout_2.findViewById(R.id.ib_page_back);
        ll_pages_topbar =(LinearLayout) layout_2.findViewById(R.id.ll_pages_topbar);
        tv_deselect_fav_pages =(TextView) layout_2.findViewById(R.id.tv_deselect_fav_pages);
        ll_pages_topbar.setVisibility(View.GONE);
        myFavPages = new ArrayList<>();
        // With arguments, the two-column layout inflated above is kept. Without them, the view is
        // inflated again from the reader layout with three columns and the delete button hidden,
        // and every view field is rebound to that second layout.
        if(getArguments()!=null){
            isFromAccount = getArguments().getBoolean("isFromAccount",false);
            Log.d("mytag", "isFromAccount: "+isFromAccount);
        }else{
            layout_2 = inflater.inflate(R.layout.fragment_my_favorite_pages_reader, container, false);
            rv_my_favorite_pages =(RecyclerView) layout_2.findViewById(R.id.rv_my_favorite_pages);
            rv_my_favorite_pages.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            tv_no_fav_pages =(TextView) layout_2.findViewById(R.id.tv_no_fav_pages);
            ib_page_back =(ImageButton) layout_2.findViewById(R.id.ib_page_back);
            ll_pages_topbar =(LinearLayout) layout_2.findViewById(R.id.ll_pages_topbar);
            tv_deselect_fav_pages =(TextView) layout_2.findViewById(R.id.tv_deselect_fav_pages);
            tv_deselect_fav_pages.setVisibility(View.GONE);
            ll_pages_topbar.setVisibility(View.GONE);
            myFavPages = new ArrayList<>();
        }
        if(ReaderConstants.isTablet(getActivity())){
            ib_page_back.setVisibility(View.GONE);
        }
        else {
            ib_page_back.setVisibility(View.VISIBLE);
        }
        if(isFromAccount){
            ll_pages_topbar.setVisibility(View.VISIBLE);
        }
        else {
            ll_pages_topbar.setVisibility(View.GONE);
        }
        getMyFavoritePages();
        // Runs after the list has loaded, so its result from deleteFavPagesIndex overrides the
        // button state that setPagesAdapter set.
        checkDeselectVisibility();
        ib_page_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyFavoritePagesFragment.super.getActivity().onBackPressed();
            }
        });
        tv_deselect_fav_pages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(deleteFavPagesIndex.size() > 0){
                    Log.d("mytag", "deleteFavPagesIndex: "+deleteFavPagesIndex);
                    Log.d("mytag", "myFavPages: "+myFavPages);
                    // i is a position in deleteFavPagesIndex, and removePagesFromFavorite looks up
                    // the value there. The list is cleared only after the loop, so those positions
                    // stay valid while it runs.
                    for(int i=0; i< deleteFavPagesIndex.size(); i++){
                        removePagesFromFavorite(i);
                    }
                    deleteFavPagesIndex.clear();
                    // myFavPages is emptied and refilled from storage, so the grid shows what
                    // storage now holds rather than the local removals.
                    myFavPages.clear();
                    getMyFavoritePages();
                    Log.d("mytag", "myFavPages: "+myFavPages);
                }

            }
        });
        return layout_2;
    }

    /**
     * passValue is an index into deleteFavPagesIndex. Because get returns an Integer, List.remove
     * picks the remove-by-object overload. Example: with myFavPages [3,7,9] and 7 marked,
     * remove(Integer 7) gives [3,9] instead of removing position 7.
     */
    private void removePagesFromFavorite(int passValue){
        Log.d("mytag","removePagesFromFavorite:mEdition: "+MuPDFActivity.mEdition.ID);
        BaseFileUtility.removeFavoritePage(getActivity(), MuPDFActivity.mEdition.ID, deleteFavPagesIndex.get(passValue));
        myFavPages.remove(deleteFavPagesIndex.get(passValue));
    }

    List<Bitmap> myFavPageThumbs;
    List<Integer> myFavPages;
    private void getMyFavoritePages(){
        HashMap<Integer, Bitmap> favPagesBitmap = new HashMap<>();
        List<Bitmap> favBitmapList = new ArrayList<>();
        List<Bitmap> myFavPageThumbsList = new ArrayList<>();
        if(MuPDFActivity.mEdition !=null){
            // A null result is handled below like the no-edition case: the grid is hidden and the
            // empty message shown.
            myFavPages = BaseFileUtility.getFavoritePagesList(getActivity(),MuPDFActivity.mEdition);
            if(myFavPages !=null){
                Log.d("mytag", "Favorite Pages List:"+myFavPages.size());
                setPagesAdapter();
            }
            else{
                rv_my_favorite_pages.setVisibility(View.GONE);
                tv_no_fav_pages.setVisibility(View.VISIBLE);

                Log.d("mytag", "List is null:");
            }

        }else{
            rv_my_favorite_pages.setVisibility(View.GONE);
            tv_no_fav_pages.setVisibility(View.VISIBLE);
        }
    }

    private void setPagesAdapter(){
        // An empty list also hides the delete button. A non-empty one builds a new adapter on
        // every call rather than updating the old one.
        if(myFavPages.size() > 0){
            rv_my_favorite_pages.setVisibility(View.VISIBLE);
            tv_no_fav_pages.setVisibility(View.GONE);
            adapter = new MyFavPagesAdapter(getActivity(), myFavPages,isFromAccount);
            rv_my_favorite_pages.setAdapter(adapter);
        }else{
            rv_my_favorite_pages.setVisibility(View.GONE);
            tv_no_fav_pages.setVisibility(View.VISIBLE);
            tv_deselect_fav_pages.setVisibility(View.GONE);
        }
    }

    public static void checkDeselectVisibility(){
        if(deleteFavPagesIndex.size() >0){
            tv_deselect_fav_pages.setVisibility(View.VISIBLE);
        }
        else {
            tv_deselect_fav_pages.setVisibility(View.GONE);
        }
    }
}
