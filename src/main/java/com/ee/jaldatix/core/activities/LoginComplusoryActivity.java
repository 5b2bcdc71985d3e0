/*
 * Hosts LoginComplusoryDialog in the login_fl container of a title-less layout. Finishing it also
 * runs CommonUtility.pushDownActivity. The back key does not return to earlier screens.
 */
package com.ee.jaldatix.core.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.fragments.LoginComplusoryDialog;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.example.nmcore.R;

public class LoginComplusoryActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView; Android throws if a window
        // feature is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_logincomplusory);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        LoginComplusoryDialog loginDialog = new LoginComplusoryDialog();
        ft.add(R.id.login_fl,loginDialog);
        ft.commit();
    }

    @Override
    public void finish() {
        super.finish();
        // pushDownActivity runs after super.finish(), so it applies to every path that finishes
        // this activity.
        CommonUtility.pushDownActivity(LoginComplusoryActivity.this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the whole app while login is required
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // finishAffinity closes this task's activities, then System.exit ends the process;
            // returning true stops the default back handling.
            ActivityCompat.finishAffinity(LoginComplusoryActivity.this);
            System.exit(0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
