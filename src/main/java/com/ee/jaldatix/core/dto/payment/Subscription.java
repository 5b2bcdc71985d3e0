/*
 * Wraps the app's subscription, login, session-check, user-detail, logout, password and magazine
 * or member-code requests as static methods that each pair a URL with an anonymous
 * OnAsyncTaskComplete callback inside a CommonAsyncTask or, for the Thread-suffixed variants, a
 * CommonThread. When that callback receives the result string, it passes it to one of the Gson
 * parse helpers and hands the resulting DTO to the caller's listener interface declared here. Each
 * helper turns malformed JSON into null instead of throwing, so every listener that receives a DTO
 * must accept null. No state is shared between calls, because each parse builds its own Gson
 * instance.
 */
package com.ee.jaldatix.core.dto.payment;

import android.util.Log;

import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.ee.jaldatix.core.task.CommonAsyncTask.OnAsyncTaskComplete;
import com.ee.jaldatix.core.task.CommonThread;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;

public class Subscription {


	/**
	 * Runs a CommonAsyncTask for subUrl through execute(). The callback parses the result as a
	 * JSON array of SubscriptionDto and then calls the listener with the list, or with null when
	 * the text could not be parsed.
	 */
	public static void startLoadingSubscriptions(String subUrl,final OnSubscriptionLoadedListener listener) {
		Log.e("subscriptionUrl", "== "+subUrl);
		CommonAsyncTask sub = new CommonAsyncTask(subUrl,
				new OnAsyncTaskComplete() {

					@Override
					public void onTaskComplete(String result) {
						Log.e("startLoadingSubscripn", "result== " + result);
						// Starts as null so that a caught parse error still reaches the listener,
						// as null.
						List<SubscriptionDto> subscriptions = null;
						try {
							subscriptions = parseSubscriptionData(result);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						listener.onSubscriptionLoaded(subscriptions);
					}
				});
		sub.execute();
	}
	
	/**
	 * Uses the same parse-and-notify callback as startLoadingSubscriptions, but hands it to a
	 * CommonThread built from subUrl.
	 */
	public static void startLoadingSubscriptionsThread(String subUrl,final OnSubscriptionLoadedListener listener) {
		Log.e("subscriptionUrl", "== "+subUrl);
		CommonThread sub = new CommonThread(subUrl,
				new OnAsyncTaskComplete() {

					@Override
					public void onTaskComplete(String result) {
						Log.e("startLoadingSubscripn", "result== " + result);
						List<SubscriptionDto> subscriptions = null;
						try {
							subscriptions = parseSubscriptionData(result);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						listener.onSubscriptionLoaded(subscriptions);
					}
				});
	}


	/**
	 * A JsonSyntaxException has its stack trace printed and becomes null. Gson itself also returns
	 * null for null or empty input, so callers see null in all three cases, while a valid "[]"
	 * gives an empty list.
	 */
	private static List<SubscriptionDto> parseSubscriptionData(String result)
			throws JSONException {
		Gson gson = new Gson();
		try {
			// The anonymous TypeToken subclass keeps the generic element type at runtime. A plain
			// List.class cannot carry it, and Gson would then build maps instead of
			// SubscriptionDto objects.
			Type subdto = new TypeToken<List<SubscriptionDto>>() {
			}.getType();
			return gson.fromJson(result, subdto);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * The list may be null for unparsable or empty responses, and empty for an empty JSON array.
	 */
	public interface OnSubscriptionLoadedListener {
		void onSubscriptionLoaded(List<SubscriptionDto> subscriptions);
	}

	/**
	 * Parses the task's result as a single LoginDto object and passes it to the listener, with
	 * null when the JSON is malformed.
	 */
	public static void login(String loginUrl, final OnLoggedInListener listener) {
		CommonAsyncTask userDet = new CommonAsyncTask(loginUrl,
				new OnAsyncTaskComplete() {

					@Override
					public void onTaskComplete(String result) {
						Log.e("login", "result== " + result);
						LoginDto loginDto = null;
						try {
							loginDto = parseLoginData(result);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						listener.onLoggedIn(loginDto);
					}
				});
		userDet.execute();
	}
	
	/**
	 * Uses the same LoginDto callback as login, but hands it to a CommonThread.
	 */
	public static void loginThread(String loginUrl, final OnLoggedInListener listener) {
		CommonThread userDet = new CommonThread(loginUrl,
				new OnAsyncTaskComplete() {

					@Override
					public void onTaskComplete(String result) {
						Log.e("personal", "result== " + result);
						LoginDto loginDto = null;
						try {
							loginDto = parseLoginData(result);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						listener.onLoggedIn(loginDto);
					}
				});
		
	}
	
	/**
	 * The result string goes to the listener unparsed, so no JSON handling or null conversion
	 * happens on this path.
	 */
	public static void memberCodeThread(String memberCodeUrl, final OnMemberCodeInListener listener) {
		CommonThread userDet = new CommonThread(memberCodeUrl,
				new OnAsyncTaskComplete() {

					@Override
					public void onTaskComplete(String result) {
						listener.onMemberCodeIn(result);
					}
				});
		
	}

	/**
	 * Shared by login, loginThread, isLoggedin and isLoggedInThread. loginDto is null whenever the
	 * response could not be parsed.
	 */
	public interface OnLoggedInListener {
		void onLoggedIn(LoginDto loginDto);
	}
	
	public interface OnMemberCodeInListener {
		void onMemberCodeIn(String code);
	}
	
	/**
	 * Parses the response with parseLoginData, as login does, so a session check is reported
	 * through the same listener type and DTO.
	 */
	public static void isLoggedin(String checkUrlString, final OnLoggedInListener listener) {
		Log.e("login", "checking== "+checkUrlString);
		CommonAsyncTask isLoggedin = new CommonAsyncTask(checkUrlString,
				new OnAsyncTaskComplete() {

					@Override
					public void onTaskComplete(String result) {
					Log.e("isLoggedin", "result== " + result);
						LoginDto loginDto = null;
						try {
							loginDto = parseLoginData(result);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						listener.onLoggedIn(loginDto);
					}
				});
		isLoggedin.execute();
	}
	
	/**
	 * No reference to the CommonThread is kept. Only the callback carries the parsed LoginDto on
	 * to the listener.
	 */
	public static void isLoggedInThread(String checkUrlString, final OnLoggedInListener listener) {
		 new CommonThread(checkUrlString, new OnAsyncTaskComplete() {
			
			@Override
			public void onTaskComplete(String result) {
				Log.e("isLoggedin", "result== " + result);
				LoginDto loginDto = null;
				try {
					loginDto = parseLoginData(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				listener.onLoggedIn(loginDto);
				
			}
		});
	}

	/**
	 * Every LoginDto-producing flow here calls this parser: login, the session checks, change and
	 * forget password, and magazine subscription. A JsonSyntaxException is printed and becomes
	 * null.
	 */
	public static LoginDto parseLoginData(String result) throws JSONException {
		Gson gson = new Gson();
		try {
			return gson.fromJson(result, LoginDto.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			return null;
		}
	}
	

	

	/**
	 * Logs the URL, then parses the task's result as one UserDetailDto. The listener gets null
	 * when the body does not fit that type, for example a non-numeric value in one of its double
	 * fields.
	 */
	public static void startLoadingUserDetail(String getUserDetailUrl,
			final OnUserDetailListener listener) {
		Log.d("mytag", "startLoadingUserDetail: getUserDetailUrl "
				+ getUserDetailUrl);
		CommonAsyncTask userDet = new CommonAsyncTask(getUserDetailUrl,
				new OnAsyncTaskComplete() {
					@Override
					public void onTaskComplete(String result) {
						Log.e("startLoadingUserDetail", "== " + result);
						UserDetailDto userDetail = null;
						try {
							userDetail = parseUserDetailData(result);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						listener.onUserLoaded(userDetail);
					}
				});
		userDet.execute();
	}
	
	/**
	 * Uses the same callback as startLoadingUserDetail, but hands it to a CommonThread.
	 */
	public static void startLoadingUserDetailThread(String getUserDetailUrl,
			final OnUserDetailListener listener) {
		Log.d("mytag", "startLoadingUserDetail: getUserDetailUrl "
				+ getUserDetailUrl);
		CommonThread userDet = new CommonThread(getUserDetailUrl,
				new OnAsyncTaskComplete() {
					@Override
					public void onTaskComplete(String result) {
						Log.e("startLoadingUserDetail", "result== " + result);
						UserDetailDto userDetail = null;
						try {
							userDetail = parseUserDetailData(result);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						listener.onUserLoaded(userDetail);
					}
				});
		
	}

	/**
	 * The response is only logged and then discarded. The listener receives no data, so it is
	 * notified the same way whatever text came back.
	 */
	public static void logoutcalling(String loginUrl,final OnlogoutListener listener){
		Log.e("logout URL", "=== "+loginUrl);
		CommonAsyncTask logout = new CommonAsyncTask(loginUrl,
				new OnAsyncTaskComplete() {
					@Override
					public void onTaskComplete(String result) {
						Log.e("logout", "== " + result);
						listener.onlogout();
					}
				});
		logout.execute();
	}
	
	/**
	 * Uses the same null-on-JsonSyntaxException pattern as the other parsers, here targeting a
	 * single UserDetailDto object.
	 */
	private static UserDetailDto parseUserDetailData(String result)
			throws JSONException {
		Gson gson = new Gson();
		try {
			return gson.fromJson(result, UserDetailDto.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			return null;
		}
	}

	public interface OnUserDetailListener {
		void onUserLoaded(UserDetailDto userDetail);
	}

	public interface OnlogoutListener{
		void onlogout();
	}
	
	public interface OnlogoutListenerAlter{
		void onlogout(String res);
	}

	/**
	 * The change-password response is parsed with parseLoginData, so it is read as a LoginDto and
	 * arrives as null when it does not fit that shape.
	 */
	public static void startLoadingChangePassword(String changePasswordUrl,
			final OnChangePasswordListener listener) {
		CommonAsyncTask loginTask = new CommonAsyncTask(changePasswordUrl,
				new OnAsyncTaskComplete() {
					@Override
					public void onTaskComplete(String result) {
						LoginDto loginDto = null;
						try {
							loginDto = parseLoginData(result);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						listener.onChangePasswordLoaded(loginDto);
					}
				});
		loginTask.execute(); 
	}


	/**
	 * Like change password, the response is parsed with parseLoginData, and null reaches the
	 * listener on malformed JSON.
	 */
	public static void startLoadingForgetPassword(String forgetPasswordUrl,
			final OnForgetPasswordListener listener) {
		
		CommonAsyncTask loginTask = new CommonAsyncTask(forgetPasswordUrl,
				new OnAsyncTaskComplete() {
					@Override
					public void onTaskComplete(String result) {
						LoginDto loginDto = null;
						try {
							loginDto = parseLoginData(result);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						listener.onForgetPasswordLoaded(loginDto);
					}
				});
		loginTask.execute(); 
		
	}
	
	/**
	 * The subscription response is also read as a LoginDto through parseLoginData.
	 */
	public static void subscribeMagazine(String subscribeMagazineURL, final OnMagazineSubscribeListener listener) { 
		CommonAsyncTask regTask = new CommonAsyncTask(subscribeMagazineURL , new OnAsyncTaskComplete() {
					@Override
					public void onTaskComplete(String result) {
						LoginDto loginDto = null;
						try { 
							loginDto = parseLoginData(result);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						listener.onMagazineSubscribed(loginDto);
					}
				});
		regTask.execute();
	}
	
	/**
	 * Like memberCodeThread, this passes the raw result string straight to the listener without
	 * parsing it.
	 */
	public static void subscribeMemberCode(String subscribeMemberCodeURL, final OnMemberCodeSubscribeListener listener) { 
		CommonAsyncTask regTask = new CommonAsyncTask(subscribeMemberCodeURL , new OnAsyncTaskComplete() {
					@Override
					public void onTaskComplete(String result) {
						listener.onMemberCodeSubscribed(result);
					}
				});
		regTask.execute();
	}
	
	/**
	 * Parses the result into one DeviceSubscriptionDto and passes it to the listener, with null on
	 * malformed JSON.
	 */
	public static void getDeviceSubscriptions(final String url,
			final OnDeviceSubscriptionLoadListener listener) {
		CommonAsyncTask deviceSubscriptionTask = new CommonAsyncTask(url,
				new OnAsyncTaskComplete() {

					// Held as a field of the callback object rather than a local. Each
					// onTaskComplete call overwrites it, and a parse failure stores null before
					// the listener runs.
					DeviceSubscriptionDto subscriptionDto = null;

					public void onTaskComplete(String result) {
						try {
							subscriptionDto = parseDeviceSubscriptions(result);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						listener.onDeviceSubscriptionLoaded(subscriptionDto);

					}
				});
		deviceSubscriptionTask.execute();
	}

	/**
	 * A JsonSyntaxException is printed and turned into null, matching the other parse helpers.
	 */
	private static DeviceSubscriptionDto parseDeviceSubscriptions(
			String result) throws JSONException {
		Gson gson = new Gson();
		try {
			return gson.fromJson(result, DeviceSubscriptionDto.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			return null;
		}

	}

	public interface OnDeviceSubscriptionLoadListener {
		void onDeviceSubscriptionLoaded(DeviceSubscriptionDto subscriptionDto);
	}

	public interface OnMagazineSubscribeListener {
		void onMagazineSubscribed(LoginDto loginDto);
	}
	
	public interface OnMemberCodeSubscribeListener {
		void onMemberCodeSubscribed(String userCode);
	}
	
	public interface OnChangePasswordListener {
		void onChangePasswordLoaded(LoginDto loginDto);

	}
	
	public interface OnForgetPasswordListener {
		void onForgetPasswordLoaded(LoginDto loginDto);

	}
	
	
	/**
	 * Receives the same parsed List of SubscriptionDto that OnSubscriptionLoadedListener gets,
	 * possibly null.
	 */
	public interface OnProductsLoadedListener{
		void onProductsLoaded(List<SubscriptionDto> dtos);
	}
	/**
	 * The inner catch takes any Exception from parsing, so a runtime failure there still ends with
	 * the listener being called with null. The outer try only covers building and executing the
	 * task; if either throws, the trace is printed and the listener is never called.
	 */
	public static void startLoadingProdcts(String subUrl,final OnProductsLoadedListener listener) {
		
		try
		{
		CommonAsyncTask sub = new CommonAsyncTask(subUrl,
				new OnAsyncTaskComplete() {

					@Override
					public void onTaskComplete(String result) {
						List<SubscriptionDto> subscriptions = null;
						try {
							subscriptions = parseSubscriptionData(result);
							
						} catch (Exception e) {
							e.printStackTrace();
						}
						listener.onProductsLoaded(subscriptions);
					}
				});
		sub.execute();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
}
