/*
 * Static UI helpers: loading an edition cover from the local cache or the network, building a
 * title from chosen words, and swapping fragments with a back stack entry.
 */
package com.jaldatix.storyboardKIWI.utility;

import android.app.Activity;
import android.util.Log;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.jaldatix.storyboardKIWI.constants.PicassoCache;
import com.squareup.picasso.Picasso;

public class CommonUtilityKIWI {

    /**
     * Shows the cover of an edition: from the local cover cache when it is there, else from the
     * image server, keeping a copy in the cache for offline use.
     */
    public static void cacheLoadingImage(Activity activity, final String id, ImageView imageView) {
        // The local copy wins, so a cached cover shows even offline.
        if (PicassoCache.ifFileExtists(activity, id)) {
            Picasso.with(activity).load(PicassoCache.getFromFileCahce(activity, id)).into(imageView);
        } else if (InternetUtility.isInternetAvailable(activity)) {
            String url = CoreConstant.imageUrl + "?ID=" + id + "&W=" + CoreConstant.widthOfCoverImage + "&stamp=info";
            Picasso.with(activity).load(url).into(imageView);
            // The download into the cache runs beside the Picasso load; both callbacks only log,
            // so a failed save just means the next call downloads again.
            PicassoCache.SaveToCache(activity, url, id, new PicassoCache.SavedToCache() {
                @Override
                public void onSavedToCahe() {
                    Log.d("cache", "cacheLoadingImage: saved " + id);
                }

                @Override
                public void onFailedSavingCache() {
                    Log.d("cache", "cacheLoadingImage: not saved " + id);
                }
            });
        }
    }

    /**
     * The words of a title at the given word numbers (counted from 1), joined by spaces.
     */
    public static String setMagazineTitle(Integer[] wordNumbers, String[] titleWords) {
        // Numbers outside 1 to titleWords.length are skipped, and a space goes only between words
        // taken. Example: wordNumbers {3, 1, 9} with titleWords {"A", "B", "C"} gives "C A", since
        // 9 is out of range.
        StringBuilder title = new StringBuilder();
        for (Integer number : wordNumbers) {
            if (number > 0 && number <= titleWords.length) {
                if (title.length() > 0) {
                    title.append(" ");
                }
                title.append(titleWords[number - 1]);
            }
        }
        return title.toString();
    }

    public static void replaceFragments(FragmentActivity activity, Fragment fragment, int containerId) {
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(containerId, fragment);
        // With the back stack entry, Back restores the fragment that was replaced.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
}
