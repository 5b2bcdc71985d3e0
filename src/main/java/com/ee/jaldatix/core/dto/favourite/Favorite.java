/*
 * Runs two server calls through CommonAsyncTask and reports each result only through the listener
 * passed in. startLoadingFavorite parses a JSON array into FavoriteDto objects with Gson.
 * addToFavorite reads the reply as a plain integer.
 */
package com.ee.jaldatix.core.dto.favourite;

import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;

public class Favorite {

	public static void startLoadingFavorite(String url,
			final OnFavoriteLoadedListener listener) {
		final CommonAsyncTask task = new CommonAsyncTask(url, new CommonAsyncTask.OnAsyncTaskComplete() {
			public void onTaskComplete(String result) {
				// This stays null when parsing fails, so the listener receives null rather than an
				// empty list.
				List<FavoriteDto> favorite = null;
				try {
					favorite = (List<FavoriteDto>) parseFavoriteData(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				listener.onFavoriteLoaded(favorite);
			}
		});
		task.execute();
	}

	public static interface OnFavoriteLoadedListener {
		void onFavoriteLoaded(List<FavoriteDto> favorite);
	}

	public static void addToFavorite(String url,
			final OnFavoriteAddedListener listener) {
		final CommonAsyncTask task = new CommonAsyncTask(url, new CommonAsyncTask.OnAsyncTaskComplete() {
			public void onTaskComplete(String result) {
				// The whole reply must be a decimal integer; otherwise parseInt throws
				// NumberFormatException inside the callback and the listener is never called.
				int favorite = Integer.parseInt(result);
				listener.onFavoriteAdded(favorite);
			}
		});
		task.execute();
	}

	public static interface OnFavoriteAddedListener {
		void onFavoriteAdded(int favorite);
	}

	/**
	 * Malformed JSON is printed and yields null; the JSONException in the signature is never
	 * thrown by this body.
	 */
	private static List<FavoriteDto> parseFavoriteData(String string) throws JSONException {
		List<FavoriteDto> dto = null;
		Gson gson = new Gson();
		try {
			dto = gson.fromJson(string, new TypeToken<List<FavoriteDto>>() {
			}.getType());
			return dto;
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			return null;
		}
	}
}
