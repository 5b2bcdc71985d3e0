/*
 * Loads, caches and persists lists of magazine categories (filters) by type, and stores which
 * filter ids the user selected. startLoadingFilters fetches the list for a CategoryType over the
 * network when a connection is available. It parses the list with Gson, keeps it in the
 * singleton's in-memory field, hands it to FileUtility and reports it through
 * OnMagazineFilterLoadedListener. Offline it falls back to getFilters, which reads memory first
 * and then FileUtility. Category names are copied into the shared CoreConstant.categories array,
 * and selected ids live in default SharedPreferences as one delimited string.
 */
package com.ee.jaldatix.core.dto.magazine;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class MagazineFilter
{
	/**
	 * Created eagerly when the class loads, so getInstance never returns null and every static
	 * method shares this one _filters field.
	 */
	private static MagazineFilter singleton = new MagazineFilter();

	public static MagazineFilter getInstance()
	{
		return singleton;
	}
	
	public enum CategoryType
	{
		/**
		 * getValue is sent to the categories endpoint as the type parameter, e.g. ARTICLE sends 2.
		 */
		UNKNOWN(0),
		EDITION(1),
		ARTICLE(2),
		BOOK(3),
		NEWS(4);

		private final int value;

		CategoryType(int value)
		{
			this.value = value;
		}

		public int getValue()
		{
			return value;
		}
	}

	/**
	 * Single in-memory list not keyed by type: it holds whatever setFilters stored last, and
	 * getFilters returns it for any requested type once it is non-null.
	 */
	private List<MagazineFilterDto> _filters;

	public List<MagazineFilterDto> getFiltersProperty()
	{
		return _filters;
	}

	public void setFiltersProperty(List<MagazineFilterDto> filters)
	{
		this._filters = filters;
	}

	public static void setFilters(Context context, List<MagazineFilterDto> filters, CategoryType filtertype)
	{
		// Memory is updated before the file write, so a following getFilters call sees the new
		// list without reading FileUtility.
		getInstance().setFiltersProperty(filters);
		FileUtility.saveCategories(context, filters, filtertype);
	}

	public static void setFiltersNew(Context context, List<StoreDto> filters)
	{
		FileUtility.saveCategoriesNew(context, filters);
	}

	public static List<StoreDto> getFiltersNew(Context context)
	{
		List<StoreDto> getFiltersNew = FileUtility.getCategoriesNew(context);
		return getFiltersNew;
	}

	public static void startLoadingCategories()
	{
		// Always requests the ARTICLE type; on a null result CoreConstant.categories keeps its
		// previous contents.
		MagazineFilter.startLoadingFilters(MagazineFilter.CategoryType.ARTICLE, new OnMagazineFilterLoadedListener()
		{
			@Override
			public void onMagazineFilterLoaded(List<MagazineFilterDto> magazineFilters)
			{
				if (magazineFilters != null)
				{
					// Names are copied in list order, so index i of the array matches element i of
					// the loaded list.
					CoreConstant.categories = new String[magazineFilters.size()];
					for (int i = 0; i < magazineFilters.size(); i++)
					{
						CoreConstant.categories[i] = magazineFilters.get(i).Name;
					}
				}
			}
		});
	}

	public static void setCategories(List<MagazineFilterDto> filters)
	{
		if (filters != null)
		{
			CoreConstant.categories = new String[filters.size()];
			for (int i = 0; i < filters.size(); i++)
			{
				CoreConstant.categories[i] = filters.get(i).Name;
			}
		}
	}

	public static List<MagazineFilterDto> getFilters(Context context, CategoryType filtertype)
	{
		List<MagazineFilterDto> mFilters = getInstance().getFiltersProperty();
		// FileUtility is consulted only while the in-memory list is null.
		if (mFilters == null)
			mFilters = FileUtility.getCategories(context, filtertype);
		return mFilters;
	}

	private static final String localStorageString = "SelectedFilters";
	private static final String localStorageDelimiter = ", ";

	/*
	 * Save list of selected values
	 * @param context - context of the application
	 * @param filterIds - list of selected values
	 */
	public static void saveSelectedFilters(Context context, List<Integer> filterIds)
	{
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();
		// Ids are joined with ", ", e.g. [3, 7] is stored as "3, 7".
		editor.putString(localStorageString, TextUtils.join(localStorageDelimiter, filterIds));
		editor.commit();
	}

	/*
	 * Get the list of selected values to use in filters
	 * @param context - context of the application
	 * return list of selected values 
	 */
	public static List<Integer> getSelectedFilters(Context context)
	{
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		String selectedFiltersString = settings.getString(localStorageString, "");

		// TextUtils.split returns an empty array for an empty string, so with nothing saved the
		// result is an empty list; "3, 7" splits into "3" and "7" and parses back to [3, 7].
		String[] ids = TextUtils.split(selectedFiltersString, localStorageDelimiter);
		List<Integer> intIds = new ArrayList<Integer>();

		int count = ids.length;
		if (count > 0)
		{
			for (int i = 0; i < count; i++)
			{
				intIds.add(Integer.parseInt(ids[i]));
			}
		}
		return intIds;
	}

	/*
	 * Get async load callback interface
	 */
	public interface OnMagazineFilterLoadedListener
	{
		public void onMagazineFilterLoaded(List<MagazineFilterDto> magazineFilters);
	}

	/*
	 * Start loading filters of the given type.
	 * Result will come back with OnMagazineFilterLoadedListener callback interface
	 * @param listener - callback for the result
	 */
	public static void startLoadingFilters(final CategoryType filtertype, final OnMagazineFilterLoadedListener listener)
	{
		try
		{
			// The network path is taken only when the app context reports a connection; otherwise
			// the listener is answered directly from cache on the calling thread.
			if (InternetUtility.isInternetAvailable(Core.getInstance().getCoreSetup().getAppContext()))
			{
				String url = CoreApiConstants.getCategoriesUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), filtertype.getValue(), false);
				Log.e("here", "url" + url);
				new CommonAsyncTask(url, new CommonAsyncTask.OnAsyncTaskComplete()
				{
					@Override
					public void onTaskComplete(String responseString)
					{
						List<MagazineFilterDto> magazineFilters = null;
						if (responseString != null)
						{
							try
							{
								// parseFilterData returns null on malformed JSON, and that null is
								// stored by setFilters and passed to the listener like any other
								// result.
								magazineFilters = parseFilterData(responseString);
								// Store for future access
								setFilters(Core.getInstance().getCoreSetup().getAppContext(), magazineFilters, filtertype);
							}
							catch (JSONException e)
							{
								e.printStackTrace();
							}
							// Runs whether or not parsing succeeded, so the listener hears back
							// once per non-null response; a null response is reported as null.
							listener.onMagazineFilterLoaded(magazineFilters);
						}
						else
							listener.onMagazineFilterLoaded(null);

					}
				}).execute();
			}
			else
			{
				listener.onMagazineFilterLoaded(getFilters(Core.getInstance().getCoreSetup().getAppContext(), filtertype));
			}
		}
		catch (Exception ex)
		{
			// Exceptions thrown while checking connectivity, building the URL or starting the task
			// end here, and in that case the listener is not called.
			ex.printStackTrace();
			Log.d("mytag", "startLoadingFilters: EXC:" + ex);

		}
	}

	/*
	 * Parse json for the filters
	 * @param responseString - json containing detail information
	 * @return list of MagazineFilterDto
	 */
	private static List<MagazineFilterDto> parseFilterData(String responseString) throws JSONException
	{
		try
		{
			// The anonymous TypeToken subclass keeps the generic element type so Gson builds
			// MagazineFilterDto objects rather than untyped maps.
			List<MagazineFilterDto> categories = new Gson().fromJson(responseString, new TypeToken<List<MagazineFilterDto>>()
			{
			}.getType());

			return categories;
		}
		catch (JsonSyntaxException e)
		{
			e.printStackTrace();
		}
		return null;

	}
}
