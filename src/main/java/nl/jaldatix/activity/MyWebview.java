package nl.jaldatix.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.Toast;

import com.example.nmreaderlib.R;

/**
 * WebView that replaces the text-selection action mode with its own highlight menu.
 */
public class MyWebview extends WebView {
    public Context context;
    public CustomizedSelectActionModeCallback actionModeCallback;

    public MyWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }
    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        // The caller's callback is ignored and a fresh one is built each time, so the default
        // selection menu is not shown.
        actionModeCallback = new CustomizedSelectActionModeCallback();
        return startActionModeForChild(this,actionModeCallback);
    }
    public class CustomizedSelectActionModeCallback implements ActionMode.Callback {

        // Called when the action mode is created; startActionMode() was called
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Inflate a menu resource providing context menu items

            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.highlight_menu, menu);
            Log.d("mytag", "onCreateActionMode: ");
            // Returning true lets the action mode start.
            return true;
        }

        // Called each time the action mode is shown. Always called after onCreateActionMode, but
        // may be called multiple times if the mode is invalidated.
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            mode.setTitle("CheckBox is Checked");
            Log.d("mytag", "onPrepareActionMode: ");
            // Returning false tells the framework the menu was not changed.
            return false; // Return false if nothing is done
        }

        // Called when the user selects a contextual menu item
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (item.getItemId() == R.id.menu_highlight) {
                clearFocus();
                Log.d("mytag", "onActionItemClicked: ");
                Toast.makeText(getContext(),"This is my Highlight menu click",Toast.LENGTH_LONG).show();
            }
            // The mode is not finished here, so the selection menu stays open after the click.
            return false;
        }

        // Called when the user exits the action mode
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            Log.d("mytag", "onDestroyActionMode: ");
            clearFocus();
            // Cleared so that the next selection builds a new callback.
            actionModeCallback = null;
        }
    }
}
