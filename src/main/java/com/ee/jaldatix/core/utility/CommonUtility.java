/*
 * Static helpers shared by screens: launching activities without transitions, screen and unit
 * conversions, several kinds of modal alert dialog, short slide animations, price and currency
 * formatting, language preference storage, and starting the PDF reader for full magazines,
 * previews and articles. The only state is the static alert field, which the subscription alert
 * uses as a one-time flag. Most dialog helpers use the light device-default dialog theme on API 21
 * and up and make the dialog non-cancelable. Their buttons pass the tap to the given listener and
 * cancel the dialog. Price helpers read their format strings through the app context held by Core.
 */
package com.ee.jaldatix.core.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.payment.SubscriptionDto;
import com.ee.jaldatix.core.interfaces.OnAlertClickListener;
import com.ee.jaldatix.core.interfaces.OnPossitiveAlertClickListener;
import com.ee.jaldatix.core.interfaces.OnStorageAlertClickListener;
import com.ee.jaldatix.core.interfaces.OnSubscribeAlertClickListener;
import com.example.nmcore.R;

import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import nl.jaldatix.activity.MyFavoritePagesFragment;

public class CommonUtility {

	

	/**
	 * CLEAR_TOP is added only when the caller will finish, so an existing copy of the target above
	 * it in the task is reused rather than stacked. overridePendingTransition(0, 0) must follow
	 * startActivity to suppress the open animation. finish() runs last so the caller closes after
	 * the new screen is queued.
	 */
	public static void startActivityNoTransition(Activity activityContext, Intent intent, boolean isActivityFinish) {
		if (isActivityFinish) {

			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}

		activityContext.startActivity(intent);
		activityContext.overridePendingTransition(0, 0);
		if (isActivityFinish) {
			activityContext.finish();
		}
	}
	
	/**
	 * Returns the package's launcher intent with CLEAR_TOP, so the app restarts at its entry
	 * screen. The package must declare a launcher activity, because getLaunchIntentForPackage
	 * returns null otherwise.
	 */
	public static Intent getLaunchIntent(Activity activityContext){
		String mPackage = activityContext.getBaseContext().getPackageName();
		Intent mActivityIntent = activityContext.getBaseContext().getPackageManager()
				.getLaunchIntentForPackage(mPackage);

		
		mActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		return mActivityIntent;
	}

	/**
	 * Converts density-independent pixels to pixels for the current display and truncates toward
	 * zero. For example, 15 dp at density 1.5 gives 22.5, returned as 22.
	 */
	public static int dpToPx(Resources resources, int dp) {
		DisplayMetrics displayMetrics = resources.getDisplayMetrics();
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
		return px;
	}

	/**
	 * A null context gives 0 instead of throwing. Otherwise the result is the width in pixels of
	 * the default display, as reported by getDisplayMetrics.
	 */
	public static int getScreenWidth(Context context) {

		if (context == null) {
			return 0;
		} else {
			DisplayMetrics displayMetrics = getDisplayMetrics(context);
			return displayMetrics.widthPixels;
		}
	}

	/**
	 * Fills a fresh DisplayMetrics from the window manager's default display. The context must be
	 * non-null.
	 */
	public static DisplayMetrics getDisplayMetrics(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}

	public static void showLog(String message) {

		// Logs at verbose level under the shared CoreSetup tag.
		Log.v(CoreSetup.TAG, message);
	}

	/**
	 * 
	 * @param context
	 *            :Context
	 * 
	 * @param message
	 *            :message
	 */
	public static void showToast(final Context context, final String message) {
		// Exceptions from creating or showing the toast, such as a call from a thread without a
		// Looper, are printed and swallowed, so callers do not fail here.
		try{
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @param context
	 *            :Context
	 * @param title
	 *            :Title of alert
	 * 
	 * @param message
	 *            :message to be displayed
	 */
	public static void showAlert(Context context, String title, String message) {
		// Single-button information dialog whose button only cancels it. Because
		// setCancelable(false) blocks back and outside taps, the user has to press the button to
		// close it.
		AlertDialog.Builder builder = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			builder = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog);
		} else {
			builder = new AlertDialog.Builder(context);
		}

		builder.setTitle(title);
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.positive_alertDialog_btn, new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();

			}
		});

		builder.show();

	}

	/**
	 * The single button reports the tap to the listener as the action "start_download", with the
	 * given magazine object and false, then cancels the dialog. A null listener just closes it.
	 * Any exception while building or showing, such as a context that cannot host a window, is
	 * logged and swallowed.
	 */
	public static void showDownloadAlert(Context context, String title, String message, Object magazine, OnAlertClickListener listener) {
		try {
			AlertDialog.Builder builder = null;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				builder = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog);
			} else {
				builder = new AlertDialog.Builder(context);
			}

			builder.setTitle(title);
			builder.setMessage(message);
			builder.setCancelable(false);
			builder.setPositiveButton(R.string.positive_alertDialog_btn, new OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (listener != null) {
						listener.onAlertClicked("start_download", magazine, false);
					}
					dialog.cancel();

				}
			});

			builder.show();
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("mytag", "showDownloadAlert: EXC::" + e);
		}
	}

	/**
	 * Shows an alert asking whether to use the SD card for storage
	 * 
	 * @param context
	 * @param title
	 *            Alert title
	 * @param message
	 *            alert body message
	 * @param listener
	 *            listener which is called when either button is clicked
	 */
	public static void showStorageAlert(Context context, String title, String message, final OnStorageAlertClickListener listener) {
		AlertDialog.Builder builder = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			builder = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog);
		} else {
			builder = new AlertDialog.Builder(context);
		}

		builder.setTitle(title);
		builder.setMessage(message);
		builder.setCancelable(false);

		builder.setPositiveButton(R.string.positive_alertDialog_btn, new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The SD-card choice is written to the shared CoreConstant flag before the
				// listener runs, so the listener already sees the new value. The listener is not
				// null-checked and must be supplied.
				CoreConstant.useSDCard = true;
				listener.onStorageAlertClicked(true);
				dialog.cancel();

			}
		});
		builder.setNegativeButton(R.string.cancel_alertDialog_btn, new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Declining leaves CoreConstant.useSDCard unchanged and reports false after the
				// dialog is cancelled.
				dialog.cancel();
				listener.onStorageAlertClicked(false);
			}

		});

		builder.show();

	}

	/**
	 * Holds the dialog created by the subscription alert; while it is non-null, later subscription
	 * alerts show nothing. It is package-private and static, so one value is shared by every
	 * caller for the life of the process.
	 */
	static AlertDialog alert;

	/**
	 * Shows an alert view
	 * 
	 * @param context
	 * @param title
	 *            Alert title
	 * @param message
	 *            Alert body message
	 * @param listener
	 *            listener which is called when Button is Clicked
	 */
	public static void showAlert(Context context, String title, String message, final OnSubscribeAlertClickListener listener, final SubscriptionDto subscription, final String transactionId, final String PurchaseId) {
		// The positive button forwards the subscription and both ids only when both the listener
		// and the subscription are non-null. Otherwise it logs which one was missing and closes
		// the dialog.
		try {
			AlertDialog.Builder builder = null;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				builder = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog);
			} else {
				builder = new AlertDialog.Builder(context);
			}

			builder.setTitle(title);
			Log.d("billing", "showAlert: " + message);
			builder.setMessage(message);
			builder.setCancelable(false);

			builder.setPositiveButton(R.string.positive_alertDialog_btn, new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					if (listener != null) {
						if (subscription != null) {
							listener.onSubscribeAlertClicked(subscription, transactionId, PurchaseId);
							Log.d("billing", "Alert Clicked..!:ID: " + subscription.subscriptionId + " inAppKey:" + subscription.inAppKey);
						} else {
							Log.d("billing", "Subscription NULL.!: ");
						}

					} else {
						Log.d("billing", "Listener NULL.!: ");
					}
					dialog.cancel();
				}
			});
			// alert works as a one-time flag. create() stores a dialog in it, while builder.show()
			// builds and displays a separate instance.
			if (alert == null) {
				Log.d("billing", "Alert is NULL: ");
				alert = builder.create();
				builder.show();
			} else {
				Log.d("billing", "Alert is Not NULL: ");
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.d("billing", "showAlert: EXC: " + e);
		}
	}

	/**
	 * Shows an alert view
	 * 
	 * @param context
	 * @param title
	 *            Alert title
	 * @param message
	 *            alert body message
	 * @param positiveButtonText
	 *            Possitive button text
	 * @param negativeButtonText
	 *            Negative Button Text
	 * @param listener
	 *            listener which is called when any of the button is Clicked
	 */
	public static void showAlert(Context context, String title, String message, String positiveButtonText, String negativeButtonText, final OnPossitiveAlertClickListener listener) {
		// Two-button dialog with caller-supplied labels. Each button calls the matching listener
		// method, with the listener allowed to be null, and then cancels the dialog.
		AlertDialog.Builder builder = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			builder = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog);
		} else {
			builder = new AlertDialog.Builder(context);
		}

		builder.setTitle(title);
		builder.setMessage(message);
		builder.setCancelable(false);

		builder.setPositiveButton(positiveButtonText, new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) {
					listener.onPossitiveButtonClicked();
				}
				dialog.cancel();

			}
		});
		builder.setNegativeButton(negativeButtonText, new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) {
					listener.onNegativeButtonClicked();
				}
				dialog.cancel();
			}

		});

		builder.show();
	}

	/**
	 * Moves the view right by its own current width over 100 ms. With fillAfter false the view
	 * snaps back to its laid-out place at the end, so callers use the listener's end callback to
	 * hide or swap it. A view not yet laid out has width 0 and does not move.
	 */
	public static void slideToRight(View menuImage, AnimationListener animationListener) {
		TranslateAnimation animate = new TranslateAnimation(0, menuImage.getWidth(), 0, 0);
		animate.setDuration(100);
		animate.setFillAfter(false);
		animate.setAnimationListener(animationListener);
		menuImage.startAnimation(animate);

	}

	/**
	 * Mirror of slideToRight: it moves left by the view's width, with the same 100 ms timing and
	 * snap-back at the end.
	 */
	public static void slideToLeft(View contentImage, AnimationListener animationListener) {
		TranslateAnimation animate = new TranslateAnimation(0, -contentImage.getWidth(), 0, 0);
		animate.setDuration(100);
		animate.setFillAfter(false);
		animate.setAnimationListener(animationListener);
		contentImage.startAnimation(animate);
	}

	/**
	 * Returns the dialog unshown, leaving show() and dismiss() to the caller.
	 */
	public static ProgressDialog getProgressDialog(Context context, String title, String message, boolean isCancelable) {

		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setTitle(title);
		progressDialog.setMessage(message);
		progressDialog.setCancelable(isCancelable);
		return progressDialog;
	}

	public static ProgressDialog getProgressDialog(Context context) {

		ProgressDialog progressDialog = new ProgressDialog(context);

		return progressDialog;
	}

	/**
	 * Builds a device info string of manufacturer, model and Android version
	 * joined by "_", with spaces encoded as %20.
	 */
	public static String getDeviceInfo() {
		String phoneModel = Build.MODEL;
		String androidVersion = Build.VERSION.RELEASE;
		String manufacturer = Build.MANUFACTURER;
		String s = manufacturer + "_" + phoneModel + "_" + androidVersion;
		// For manufacturer "Maker", model "Model 5" and release "12" the result is
		// "Maker_Model%205_12".
		s = s.replace(" ", "%20");
		return s;
	}

	public static boolean isTablet(Context context) {
		// Masks screenLayout down to its size bits. 4 is the value of SCREENLAYOUT_SIZE_XLARGE, so
		// large and extra-large screens count as tablets while small and normal ones do not.
		boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
		boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
		return (xlarge || large);
	}

	/**
	 * The context must be an Activity or the cast throws ClassCastException. The animation pair
	 * applies to the transition just requested, so call this right after startActivity or finish.
	 */
	public static void pushUpActivity(Context context) {
		((Activity) context).overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
	}

	/**
	 * Same contract as pushUpActivity, using the push-down animation pair.
	 */
	public static void pushDownActivity(Context context) {
		((Activity) context).overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
	}

	public static String getPriceWithCurrency(String price) {
		NumberFormat numberFormat;
		Locale locale_en = new Locale("de", "DE");
		Context context = Core.getInstance().getCoreSetup().getAppContext();
		String price_format = context.getResources().getString(R.string.price_format_new);
		// The resource string decides number grouping: exactly "$ %1$s" selects US formatting,
		// anything else German. For price "1234.5", US gives "1,234.5" and German gives "1.234,5",
		// which is then placed into the same resource format. The price must parse as a double,
		// since parseDouble throws on null or on text such as "abc".
		if (price_format.equals("$ %1$s")) {
			numberFormat = NumberFormat.getInstance(new Locale("en", "US"));
		} else {
			numberFormat = NumberFormat.getInstance(new Locale("de", "DE"));
		}

		price_format = String.format(context.getResources().getString(R.string.price_format_new), numberFormat.format(Double.parseDouble(price)));

		return price_format;
	}

	/**
	 * Method to remove element from array
	 *
	 */
	public static String[] removeElement(String[] old, String element) {
		// Matches are counted first so the result can be sized exactly. With no match the same
		// array object is returned, not a copy. Each element is compared with equals, so a null
		// element in old throws NullPointerException.
		int ctr = 0;
		for (String s : old) {

			if (s.equals(element)) {
				ctr++;
			}
		}
		if (ctr == 0) {
			return old;
		}

		String[] newArr = new String[old.length - ctr];
		int tobeCtr = 0;
		// The second pass copies non-matching items in order. For ["a","b","a"] and "a", ctr is 2
		// and the new array has length 1, holding ["b"].
		for (String s : old) {

			if (!s.equals(element)) {
				newArr[tobeCtr] = s;
				tobeCtr++;
			}
		}
		return newArr;
	}

	public static void openMagazine(Context context, long mid, String overlayPath, String pageIndex) {
		// MuPDFActivity reads its static context field, so the field is set before the activity
		// starts.
		MuPDFActivity.context = context;
		
		Log.d("mytag", "Magazine Folder: " + CoreConstant.getMagazineFolder());
		
		Uri uri;

		Log.d("EELCOOPEN", "opening pdf " + overlayPath + mid + "/" + mid + ".pdf");

		try {
			// The PDF is expected at overlayPath + mid + "/" + mid + ".pdf". With overlayPath
			// "/lib/" and mid 42 the data URI is "/lib/42/42.pdf" and OVERLAYLIBRARY is
			// "/lib/42/". Any failure, including a start failure, is logged instead of thrown.
			uri = Uri.parse(overlayPath + mid + "/" + mid + ".pdf");
			Intent intent = new Intent(context, MuPDFActivity.class);
			intent.putExtra("MAGAZINEID", mid);
			intent.putExtra("OVERLAYLIBRARY", overlayPath + mid + "/");
			intent.putExtra("HIDEMORE", true);
			intent.putExtra("ALLOWSPREAD", CoreConstant.showSpreadByDefault);
			intent.putExtra("HIDEPINPOINTS", Core.getInstance().getCoreSetup().isPinpointHidden());
			intent.putExtra("PAGE", pageIndex);

			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(uri);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("mytag", "openMagazine: EXC:" + e);
		}
	}

	public static void openDemoMagazine(Activity context, long mid, String magazineTitle, String magazineImgUrl, String btnText) {
		Uri uri;
		Bundle bundle;
		Log.d("EELCOOPEN", "opening pdf " + mid + "/" + mid + ".pdf");
		// Preview files sit directly in the magazine folder as preview_ followed by the id and
		// ".pdf", and always open at page "0". Title, button text, image URL and the last-page
		// dialog flag travel in a bundle that is merged into the intent extras.
		uri = Uri.parse(CoreConstant.getMagazineFolder() + "preview_" + mid + ".pdf");
		try {

			MuPDFActivity.context = context;

			Intent intent = new Intent(context, MuPDFActivity.class);
			bundle = new Bundle();
			intent.putExtra("MAGAZINEID", mid);
			intent.putExtra("HIDEMORE", true);
			intent.putExtra("ALLOWSPREAD", CoreConstant.showSpreadByDefault);
			intent.putExtra("HIDEPINPOINTS",Core.getInstance().getCoreSetup().isPinpointHidden());
			intent.putExtra("PAGE", "0");
			bundle.putString("MZ_TITLE", magazineTitle);
			bundle.putString("BTN_TEXT", btnText);
			bundle.putString("MZ_IMG", magazineImgUrl);
			bundle.putBoolean("SHOW_DIALOG", CoreConstant.showPreViewLastpageDialog);

			intent.putExtras(bundle);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(uri);
			// Started for a result under request code 3456, which the calling activity's
			// onActivityResult receives when the preview closes.
			context.startActivityForResult(intent, 3456);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void openArticle(Context context, long mid, String overlayPath, String pageIndex, String ePubPath) {
		try {
			MuPDFActivity.context = context;
			Uri uri;

			Log.d("mytag", "opening Article " + overlayPath + mid + "/" + mid + ".pdf");

			// Uses the same path layout and extras as openMagazine, plus the showArticleView flag
			// set to true and the ePub path.
			uri = Uri.parse(overlayPath + mid + "/" + mid + ".pdf");
			Intent intent = new Intent(context, MuPDFActivity.class);
			intent.putExtra("MAGAZINEID", mid);
			intent.putExtra("OVERLAYLIBRARY", overlayPath + mid + "/");
			intent.putExtra("HIDEMORE", true);
			intent.putExtra("ALLOWSPREAD", CoreConstant.showSpreadByDefault);
			intent.putExtra("HIDEPINPOINTS",Core.getInstance().getCoreSetup().isPinpointHidden());
			intent.putExtra("PAGE", pageIndex);
			intent.putExtra("showArticleView", true);
			intent.putExtra("ePubpath", ePubPath);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(uri);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("mytag", "openArticle: EXC:" + e);
		}
	}
	/**
	 * iBinder is the token of the window whose soft keyboard should close, such as a focused
	 * view's window token. Flags 0 requests hiding without conditions.
	 */
	public static void hideKeyboard(Context context, IBinder iBinder) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(
				Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(iBinder, 0);
	}


	public static String getCurrencySymbol(){
		// Always uses the German locale, so the symbol is the euro sign whatever the device
		// locale.
		Locale locale=new Locale("de", "DE");
		DecimalFormatSymbols dfs = new DecimalFormatSymbols(locale);
		return dfs.getCurrencySymbol();
	}
	/**
	 * Note the argument order: height comes before width. Each axis is scaled on its own, so
	 * aspect ratio is not kept. For example, a 200x100 bitmap with newHeight 50 and newWidth 100
	 * gets scale 0.5 on both axes.
	 */
	public static Bitmap getResizedBitmap(Bitmap bitmap,int newHeight, int newWidth) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
	}

	public static void setCurrentLanguage(Context context, int position){
		SharedPreferences preferences;
		// Mode 0 is MODE_PRIVATE, the same file getCurrentLanguage reads. commit writes
		// synchronously, so a read right after sees the new position.
		preferences = context.getSharedPreferences("Selected_Language", 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("language", position);
		editor.commit();
	}

	public static int getCurrentLanguage(Context context){

		SharedPreferences preferences;

		preferences = context.getSharedPreferences("Selected_Language", Context.MODE_PRIVATE);
		// Returns position 0 when no language has been stored yet.
		return preferences.getInt("language", 0);

	}

	public static String formatPrice(double p_p_price, boolean p_includeBuy) {

		// Rounds to two decimals in the default locale before delegating. So 3.5 becomes "3.50",
		// or "3,50" when the default locale uses a decimal comma.
		return formatPrice(String.format("%.2f", p_p_price), p_includeBuy);
	}

	public static String formatPrice(String p_p_price, boolean p_includeBuy) {
		Context context = Core.getInstance().getCoreSetup().getAppContext();
		String newString;

		// The price_format resource receives the price text and then the currency sign as its two
		// arguments. With p_includeBuy the result is wrapped once more in price_format_buy.
		newString = String.format(context.getResources().getString(R.string.price_format), p_p_price, context.getResources().getString(R.string.currency_sign));

		Log.e("formatted_price", "== " + newString);

		if (p_includeBuy) {
			newString = String.format(context.getResources().getString(R.string.price_format_buy), newString);
		}


		return newString;
	}

	public static Fragment getMyFavoritePagesFragment(){
		// Builds a new fragment on each call, with isFromAccount set to true in its arguments.
		MyFavoritePagesFragment myFavoritePagesFragment = new MyFavoritePagesFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("isFromAccount", true);
		myFavoritePagesFragment.setArguments(bundle);
		return myFavoritePagesFragment;
	}
}
