package com.jaldatix.storyboard5;

import android.os.Bundle;

import com.jaldatix.storyboardKIWI.RegisterActivity;

/**
 * The forgotten-password web page (CoreConstant.ArticlesAPI_ForgotPassURL), shown by the register web screen.
 */
public class ForgotPassActivity extends RegisterActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("loadWebUrl", "forget_password");
        super.onCreate(savedInstanceState);
    }
}
