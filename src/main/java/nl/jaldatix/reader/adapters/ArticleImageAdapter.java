/*
 * Pages a ViewPager through a list of image URLs, inflating one gallery item per URL. Each item's
 * image is fetched asynchronously by Universal Image Loader while the item's own progress bar
 * shows. When the entry is the marker "no_image", a bundled placeholder is shown instead. The
 * isDetail flag only chooses how the image is scaled.
 */
package nl.jaldatix.reader.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;

import com.example.nmreaderlib.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class ArticleImageAdapter extends PagerAdapter {

    private ArrayList<String>   IMAGES;
    public static final String ARTICLE_IMAGE_URLS="image_url_list";
    /**
     * true fits the whole image inside the view; false fills the view and crops the overflow.
     */
    private Boolean mIsDetail = false;

    private LayoutInflater inflater;
    private Context context;

    public ArticleImageAdapter(Context context, ArrayList<String> IMAGES, Boolean isDetail) {
        this.context = context;
        this.IMAGES = IMAGES;
        mIsDetail = isDetail;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the root view that instantiateItem returned, so it can be removed from the
        // container directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return IMAGES.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        View imageLayout = inflater.inflate(R.layout.article_gallery_item, view, false);

        final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.article_iv);


        if (mIsDetail){
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {

            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        final ProgressBar imageProgressBar= (ProgressBar) imageLayout.findViewById(R.id.image_pb);

        String imageURL = IMAGES.get(position);
        // The comparison ignores case, so "NO_IMAGE" also shows the default drawable and starts no
        // load.
        if (!imageURL.equalsIgnoreCase("no_image")) {

            // Each callback only toggles this item's progress bar. Failure and cancel hide it just
            // as success does, and leave the ImageView without a loaded image.
            ImageLoader.getInstance().displayImage(imageURL, imageView, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            Log.d("IMAGE","onLoadingStarted");
                            imageProgressBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            Log.d("IMAGE","onLoadingFailed");
                            imageProgressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            Log.d("IMAGE","onLoadingComplete");
                            imageProgressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            Log.d("IMAGE","onLoadingCancelled");
                            imageProgressBar.setVisibility(View.GONE);
                        }
                    }
            );
        }else {
            imageView.setImageResource(R.drawable.no_image_default);
        }
        // Added at index 0; the pager tracks items through the returned object, not by child
        // order.
        view.addView(imageLayout, 0);
        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the inflated view itself as the item key.
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * No pager state is saved, and restoreState restores nothing.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

}
