/*
 * Base activity that inflates a layout into a shared container and routes the back button to
 * registered listeners before falling back to the default behavior. Callers register a keyed
 * listener with addToBackStack and drop it with removeFromBackStack. The map holds the listeners
 * while a separate list records insertion order, so the back press goes to the most recently added
 * key still present.
 */
package com.ee.jaldatix.core;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.nmcore.R;

import java.util.ArrayList;
import java.util.TreeMap;

public abstract class CoreActivity extends AppCompatActivity {

    public interface OnBackStackListener {
        void onBack();
    }

    public static String ARTICLE_INTENT_FILTER = "article.broadcast";

    public TreeMap<String, OnBackStackListener> mBackStack;

    private final ArrayList<String> mBackStackOrder = new ArrayList<>();

    {
        mBackStack = new TreeMap();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void setDisplayLayout(@LayoutRes int layout) {
        View container = getLayoutInflater().inflate(layout, null);
        ViewGroup frameContainer = (ViewGroup) findViewById(R.id.core_container_fl);
        frameContainer.addView(container);
    }

    public void delegateAction(View view) {
        final String action = (String) view.getTag();
    }

    public void handleFragmentTransaction(Fragment target) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(target, null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Removing the key first moves a re-added key to the end of the order, so registering an
     * existing key again makes it the newest; put also replaces its listener.
     */
    public void addToBackStack(String key, OnBackStackListener listener) {
        mBackStackOrder.remove(key);
        mBackStackOrder.add(key);
        mBackStack.put(key, listener);
    }

    public void removeFromBackStack(String key) {
        mBackStackOrder.remove(key);
        mBackStack.remove(key);
    }

    @Override
    public void onBackPressed() {
        if (mBackStack.size() > 0) {
            // Starts with the alphabetically greatest key as a default, then scans the order list
            // from newest to oldest; for example, adding "b" then "a" picks "a", not "b".
            String lastKey = mBackStack.lastKey();
            for (int i = mBackStackOrder.size() - 1; i >= 0; i--) {
                if (mBackStack.containsKey(mBackStackOrder.get(i))) {
                    lastKey = mBackStackOrder.get(i);
                    break;
                }
            }
            mBackStack.get(lastKey).onBack();
        } else {
            super.onBackPressed();
        }
    }
}
