/*
 * Builds a styled Button from dimension, color and drawable resources, and wires its click to one
 * of two actions chosen by buttonType. A MARKET button opens the app store listing for the id held
 * in buttonAction. A URL button shows buttonAction as a page in a WebView inside a dialog. Callers
 * construct an ExtraButton, call createButton, and add the result to a LinearLayout, because the
 * layout params it sets are LinearLayout params.
 */
package com.ee.jaldatix.core.dto.extra;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.example.nmcore.R;

public class ExtraButton {
  public static enum ButtonType {
    MARKET, URL
  };

  /**
   * _activity is only used to build the URL dialog; _context supplies resources, creates the views
   * and starts store intents.
   */
  public Activity _activity;
  public Context _context;
  public ButtonType buttonType;
  public String buttonText;
  /**
   * For MARKET this is appended to the store URI as the app id; for URL it is loaded directly as
   * the page address.
   */
  public String buttonAction;

  public ExtraButton(Context context, Activity activity, ButtonType type, String name, String action) {
    _context = context;
    _activity = activity;
    buttonType = type;
    buttonText = name;
    buttonAction = action;
  }

  public Button createButton() {
    Button b = new Button(_context);
    // getDimension returns pixels as a float; the cast truncates them for padding and margins.
    int padding = (int) _context.getResources().getDimension(R.dimen.extra_button_padding);
    int leftMargin = (int) _context.getResources().getDimension(R.dimen.extra_button_leftmargin);

    b.setText(buttonText);
    b.setTextColor(_context.getResources().getColor(R.color.magazineButtonTextStyle_textcolor));
    // COMPLEX_UNIT_PX is used because getDimension has already converted the resource to pixels,
    // so any other unit would scale it a second time.
    b.setTextSize(TypedValue.COMPLEX_UNIT_PX, _context.getResources().getDimension(R.dimen.normal_text));
    b.setGravity(Gravity.CENTER);
    b.setAllCaps(true);
    b.setPadding(padding, padding, padding, padding);
    b.setBackgroundResource(R.drawable.extra_button_bg);
    // The width is a fixed resource dimension and the height wraps the text; equal left and right
    // margins space out neighbouring buttons.
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) _context.getResources().getDimension(
        R.dimen.extra_button_width), LinearLayout.LayoutParams.WRAP_CONTENT);
    params.setMargins(leftMargin, 0, leftMargin, 0);
    b.setLayoutParams(params);
    b.setOnClickListener(ListenToClick());
    return b;
  }

  /**
   * buttonType is read at click time, not when the listener is built, so changing it later changes
   * what an existing button does.
   */
  public View.OnClickListener ListenToClick() {
    View.OnClickListener listener = new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // buttonType must be set before a click, since switching on null throws
        // NullPointerException.
        switch (buttonType) {
        case MARKET:
          MarketAction();
          break;
        case URL:
          MarketUrl();
          break;
        }
      }
    };
    return listener;
  }

  private void MarketUrl() {
    WebView wv = new MyWebView(_context);
    wv.loadUrl(buttonAction);
    // Returning true after loading the URL in the same view keeps link taps inside the dialog
    // instead of handing them to an external browser.
    wv.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
      }
    });
    // The dialog needs an Activity rather than a plain Context, which is why _activity is kept;
    // Close only dismisses it.
    new AlertDialog.Builder(_activity).setView(wv)
        .setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int id) {
            dialog.dismiss();
          }
        }).show();
  }

  /**
   * The market scheme is tried first; if no app handles it, ActivityNotFoundException switches to
   * the store's https page for the same id. FLAG_ACTIVITY_NEW_TASK allows starting from a
   * non-Activity context.
   */
  private void MarketAction() {

    try {
      Intent appmarketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
          + buttonAction));
      appmarketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      _context.startActivity(appmarketIntent);
    } catch (ActivityNotFoundException anfe) {
      // This second startActivity is not guarded, so if nothing handles the https link either, the
      // exception reaches the click handler.
      Intent appmarketIntent = new Intent(Intent.ACTION_VIEW, Uri
          .parse("https://play.google.com/store/apps/details?id=" + buttonAction));
      appmarketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      _context.startActivity(appmarketIntent);
    }
  }

  /**
   * A WebView that requests focus on touch down and up and reports itself as a text editor, so
   * form fields in the loaded page can bring up the soft keyboard inside the dialog.
   */
  private static class MyWebView extends WebView {
    public MyWebView(Context context) {
      super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
      final int action = ev.getAction();
      switch (action) {
      case MotionEvent.ACTION_DOWN:
      case MotionEvent.ACTION_UP:
        if (!hasFocus()) {
          requestFocus();
        }
        break;
      }
      return super.onTouchEvent(ev);
    }

    @Override
    public boolean onCheckIsTextEditor() {
      return true;
    }
  }
}
