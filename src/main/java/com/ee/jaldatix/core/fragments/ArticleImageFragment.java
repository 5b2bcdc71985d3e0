/*
 * Shows one article image given by the fragment arguments "articleImageUrl" and "isDetailPage".
 * The item view is inflated on the first onCreateView and reused on later calls. The detail flag
 * picks the scale type. A URL equal to "no_image" (ignoring case) shows the bundled placeholder;
 * any other URL is loaded through Universal Image Loader while a progress bar is shown.
 */
package com.ee.jaldatix.core.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.example.nmcore.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ArticleImageFragment extends Fragment {

    /**
     * Article data
     */
    private String articalImageUrl;
    /**
     * True on a detail page: the whole image is fitted; otherwise it is center-cropped to fill.
     */
    private boolean mIsDetail;

    /**
     * Cached item view: later onCreateView calls return this same view, together with its
     * ImageView and progress bar.
     */
    private View articleItemView;
    private ImageView articleIv;
    private ProgressBar imageProgressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments must be set and must carry the URL, because the "no_image" check below
        // calls a method on it.
        articalImageUrl = getArguments().getString("articleImageUrl");
        mIsDetail = getArguments().getBoolean("isDetailPage");
        Log.d("aricle", "oncreateView");
        // create the item view only once and reuse it afterwards
        if (articleItemView == null) {
            Log.d("aricle", "oncreateView IN articleItemView");
            articleItemView = inflater.inflate(R.layout.article_gallery_item, container, false);
            articleIv = (ImageView) articleItemView.findViewById(R.id.article_iv);
            imageProgressBar = (ProgressBar) articleItemView.findViewById(R.id.image_pb);
        }

        // Applied on every call, so the current argument value wins even when the view is reused.
        if (mIsDetail) {
            articleIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            articleIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        Log.d("aricle", "oncreateView imageProgressBar ???? " + (articleIv == null));
        Log.d("aricle", "oncreateView imageProgressBar ???? " + (imageProgressBar == null));

        // Article Image
        if (!articalImageUrl.equalsIgnoreCase("no_image")) {
            // The bar shows when loading starts, and each of the three end callbacks (failed,
            // complete, cancelled) hides it.
            ImageLoader.getInstance().displayImage(
                    articalImageUrl,
                    articleIv,
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            imageProgressBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            imageProgressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            imageProgressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            imageProgressBar.setVisibility(View.GONE);
                        }
                    }
            );
        } else {
            articleIv.setImageResource(R.drawable.no_image_default);
        }
        return articleItemView;
    }
}
