/*
 * Static entry points for the catalogue: each builds or takes a URL, hands it to CommonAsyncTask,
 * CommonThread, a coverflow task or a service, and passes the outcome to a listener interface
 * declared beside it. JSON replies become MagazineDetailDto, MagazineSearchDto or Voucher objects
 * through Gson. Parse failures are printed and turn into null instead of reaching the caller.
 * Download methods only add work to QueueHandler.shared, and startDownloadingMagazineService
 * starts DownloadService separately. The static magazineUrl holds the last store catalogue URL
 * requested.
 */
package com.ee.jaldatix.core.dto.magazine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Messenger;
import android.util.Log;
import android.widget.ProgressBar;

import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.ee.jaldatix.core.task.CommonThread;
import com.ee.jaldatix.core.task.MagazineCoverflowPagesAsyncTask;
import com.ee.jaldatix.core.utility.DownloadService;
import com.ee.jaldatix.core.utility.QueueHandler;
import com.ee.jaldatix.core.views.coverflow.CoverFlow;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Magazine {

  /**
   * Expects the reply to be a bare JSON array; the listener gets null when it does not parse as a
   * list of MagazineDetailDto.
   */
  public static void startLoadingMagazines(String url, final OnMagazineLoadListener listener) {
    final CommonAsyncTask task = new CommonAsyncTask(url, new CommonAsyncTask.OnAsyncTaskComplete() {
      public void onTaskComplete(String result) {
        List<MagazineDetailDto> magazineDetail = null;
        try {
          magazineDetail = (List<MagazineDetailDto>) parseMagazineDetailData(result);
        } catch (JSONException e) {
          e.printStackTrace();
        }
        listener.onMagazineLoaded(magazineDetail);
      }
    });
    task.execute();
  }

  public static interface OnMagazineLoadListener {
    void onMagazineLoaded(List<MagazineDetailDto> magazineDetail);
  }
  
  /**
   * Package-visible and overwritten by both startLoadingStoreMagazines overloads, so after
   * overlapping calls it holds whichever URL was built last.
   */
  static String magazineUrl;

  /**
   * Builds the catalogue URL from storekey through CoreApiConstants and returns it with the parsed
   * list, which lets one listener serving several stores match each reply to its request.
   */
  public static void startLoadingStoreMagazines(final String storekey,final OnMagazineLoadListenerWithUrl listener) {
	  final String url = CoreApiConstants.getMagazines(storekey);
	  magazineUrl = url;
	  final CommonAsyncTask task = new CommonAsyncTask(url, new CommonAsyncTask.OnAsyncTaskComplete() {

		  public void onTaskComplete(String result) {
			  List<MagazineDetailDto> magazineDetail = null;

			  try {
				  magazineDetail = (List<MagazineDetailDto>) parseMagazineDetailData(result);
			  } catch (JSONException e) {
				  e.printStackTrace();
			  }

			  listener.onMagazineLoaded(magazineDetail,url);
		  }
	  });
	  task.execute();
  }
  
  /**
   * Builds the same URL but leaves the work to MagazineService through startService. The Handler
   * is wrapped in a Messenger so the service can send results back across the intent. The extra
   * keys magazineUrl, magazineLastStore and magazineHandler must match what the service reads, and
   * FixIssue travels under magazineLastStore.
   */
  public static void startLoadingStoreMagazines(final Context context,final Handler handler , final String storekey,boolean FixIssue) {
    magazineUrl =  CoreApiConstants.getMagazines(storekey);
    Intent intent = new Intent(context,MagazineService.class);
    intent.putExtra("magazineUrl", magazineUrl);
    intent.putExtra("magazineLastStore", FixIssue);
    Messenger ms = new Messenger(handler);
    intent.putExtra("magazineHandler", ms);
    Log.d("magazine-intent", "fixed issue");
    context.startService(intent);
  }

  public static interface OnMagazineLoadListenerWithUrl {
    void onMagazineLoaded(List<MagazineDetailDto> magazineDetail, String url);
  }

  /**
   * The coverflow view and progress bar are not touched here; they are carried through the task's
   * callback so the listener receives them together with the loaded page bitmaps.
   */
  public static void startLoadingCoverflowPages(final OnCoverflowLoadedListener listener,
      final CoverFlow coverFlowView, final ProgressBar progressbar, long magazineId,
      String storeKey) {
    final MagazineCoverflowPagesAsyncTask task = new MagazineCoverflowPagesAsyncTask(
        new MagazineCoverflowPagesAsyncTask.OnAsyncTaskComplete() {
            public void onTaskComplete(ArrayList<Bitmap> result) {
              listener.OnCoverflowLoaded(result, coverFlowView, progressbar);
            }
        }, magazineId, storeKey);
    task.execute();
  }

  public static interface OnCoverflowLoadedListener {
    void OnCoverflowLoaded(ArrayList<Bitmap> result, CoverFlow coverFlowView, ProgressBar progressbar);
  }
  
  /**
   * The content URL is derived from the edition id and enqueued together with the edition and
   * urlString. The returned AddQueueStatus is QueueHandler's verdict on the request, and nothing
   * is downloaded by this call itself.
   */
  public static QueueHandler.AddQueueStatus startDownloadingMagazineContent(Context context, MagazineDetailDto magazineDetail, String urlString) {
	  String magazine_url = CoreApiConstants.getMagazineContentUrl(magazineDetail.id);
	  Log.e("mytag", "magazinne_url" + magazine_url );
	  Log.e("prime test SB3", "magazinne_url" + magazine_url );
	  return QueueHandler.shared.addToQueue(magazine_url,magazineDetail,urlString, context);
  }

  /**
   * Same queue path as startDownloadingMagazineContent, but with a caller-supplied EPUB address
   * instead of one derived from the edition id.
   */
  public static QueueHandler.AddQueueStatus startDownloadingEPUBContent(Context context, MagazineDetailDto magazineDetail, String urlString, String epubUrl) {
    Log.e("mytag",  "EPUB URL:" + epubUrl);
    Log.e("prime test SB3", "magazinne_url" + epubUrl );
    return QueueHandler.shared.addToQueue(epubUrl,magazineDetail,urlString, context);
  }

  /**
   * Only starts DownloadService; items reach the queue through the two enqueue methods above.
   */
  public static void startDownloadingMagazineService(Context context) {
	Intent i= new Intent(context, DownloadService.class);      
  	context.startService(i);
  }
 
  /**
   * The raw reply string goes to the listener unparsed, along with the same MagazineDetailDto, so
   * each price arrives tied to its edition even when many requests run at once.
   */
  public static void getMagazinePrice(Context context,String storekey,long magazineId, final MagazineDetailDto mymagazine, final OnGetMagazinePriceListener listener) {
	  String magazinePriceUrl = CoreApiConstants.getMagazinePriceUrl(context,storekey,magazineId);
	  Log.e("mytag", "priceurl::"+magazinePriceUrl);
	  final CommonAsyncTask task = new CommonAsyncTask(magazinePriceUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
		  public void onTaskComplete(String result) {
			  listener.onGetPrice(result,mymagazine);
		  }
	  });
	  task.execute();
  }
  /**
   * Same contract as getMagazinePrice but uses CommonThread instead of CommonAsyncTask; the
   * callback logs the URL, edition and reply before forwarding them.
   */
  public static void getMagazinePriceUsingThread(Context context,String storekey,long magazineId, final MagazineDetailDto mymagazine, final OnGetMagazinePriceListener listener) {
	  final String magazinePriceUrl = CoreApiConstants.getMagazinePriceUrl(context,storekey,magazineId);
	  Log.d("mytag", "getMagazinePriceUsingThread: "+" priceUrl:"+magazinePriceUrl);
	  final CommonThread task = new CommonThread(magazinePriceUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
		  public void onTaskComplete(String result) {
			  Log.d("ALEX-PRICE", magazinePriceUrl + " =(" + String.valueOf(mymagazine) + ")= " + result);
			  listener.onGetPrice(result,mymagazine);
		  }
	  });
  }

  /**
   * Differs from getMagazinePriceUsingThread only in using the CommonThread constructor that takes
   * the price URL a second time.
   */
  public static void getMagazinePriceUsingThreadQueue(Context context,String storekey,long magazineId, final MagazineDetailDto mymagazine, final OnGetMagazinePriceListener listener) {
      final String magazinePriceUrl = CoreApiConstants.getMagazinePriceUrl(context,storekey,magazineId);
      Log.d("mytag", "getMagazinePriceUsingThreadQueue: "+" priceUrl:"+magazinePriceUrl);
      final CommonThread task = new CommonThread(magazinePriceUrl, magazinePriceUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
          public void onTaskComplete(String result) {
              Log.d("ALEX-PRICE", magazinePriceUrl + " =(" + String.valueOf(mymagazine) + ")= " + result);
              listener.onGetPrice(result,mymagazine);
          }
      });
  }

  /**
   * id, imgId, position and isLast are captured here and echoed back unchanged with the price, so
   * the listener can place the result without keeping its own lookup.
   */
  public static void getMagazinePrice(Context context,String storekey,long magazineId, final MagazineDetailDto mymagazine, final int id, final int imgId, final int position, final Boolean isLast, final OnGetMagazinePriceExtendedListener listener) {
	  String magazinePriceUrl = CoreApiConstants.getMagazinePriceUrl(context,storekey,magazineId);
	  Log.e("mytag", "priceurl::"+magazinePriceUrl);
	  final CommonThread task = new CommonThread(magazinePriceUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
		  public void onTaskComplete(String result) {
			  listener.onGetPrice(result,mymagazine,id,imgId,position, isLast);
		  }
	  });
  }

  public static interface OnGetMagazinePriceListener {
    void onGetPrice(String finalPrice, MagazineDetailDto magazine);
  }

  public static interface OnGetMagazinePriceExtendedListener {
    void onGetPrice(String finalPrice, MagazineDetailDto magazine, int id, int imgId, int position, Boolean isLast);
  }
  /**
   * Expects the reply to be a bare JSON array of search hits; the listener gets null if it does
   * not parse.
   */
  public static void searchMagazines(String url, final OnMagazineSearchListener listener) {
    final CommonAsyncTask task = new CommonAsyncTask(url, new CommonAsyncTask.OnAsyncTaskComplete() {
      public void onTaskComplete(String result) {
        List<MagazineSearchDto> magazineDetail = null;
        try {
          magazineDetail = (List<MagazineSearchDto>) parseMagazineSearchData(result);
        } catch (JSONException e) {
          e.printStackTrace();
        }
        listener.onMagazineSearched(magazineDetail);
      }
    });
    task.execute();
  }

  /**
   * Expects an object whose Results key holds the array. If unwrapping fails, result keeps the
   * original text and the second parse runs on it anyway. If that parse returns null, the listener
   * gets null even though the list started empty.
   */
  public static void searchObjectMagazines(String url, final OnMagazineSearchListener listener) {
    final CommonAsyncTask task = new CommonAsyncTask(url, new CommonAsyncTask.OnAsyncTaskComplete() {
      public void onTaskComplete(String result) {
        List<MagazineSearchDto> magazineDetail = new ArrayList<MagazineSearchDto>();
        try {
          JSONObject jsObj = new JSONObject(result);
          result = jsObj.getJSONArray("Results").toString();
        } catch (JSONException e) {
          e.printStackTrace();
        }
        try {
          magazineDetail = (List<MagazineSearchDto>) parseMagazineSearchData(result);
        } catch (JSONException e) {
          e.printStackTrace();
        }
        listener.onMagazineSearched(magazineDetail);
      }
    });
    task.execute();
  }

  public static void searchObjectToMagazines(String url, final OnMagazineSearchToObjectListener listener) {
    final CommonAsyncTask task = new CommonAsyncTask(url, new CommonAsyncTask.OnAsyncTaskComplete() {
      public void onTaskComplete(String result) {
    	MagazineDetailDto magazineDetail = new MagazineDetailDto();
        try {
          JSONObject jsObj = new JSONObject(result);
          JSONArray results = jsObj.getJSONArray("Results");
          // Only the first hit is kept; with an empty Results array result becomes null, Gson's
          // fromJson returns null for it, and the listener receives null.
          result = results.length() > 0 ? results.getJSONObject(0).toString() : null;
        } catch (JSONException e) {
          e.printStackTrace();
        }
        try {
        	magazineDetail = (MagazineDetailDto) parseMagazineSearchtoData(result);
        } catch (JSONException e) {
          e.printStackTrace();
        }
        listener.onMagazineSearched(magazineDetail);
      }
    });
    task.execute();
  }
  
  public static interface OnMagazineSearchListener {
    void onMagazineSearched(List<MagazineSearchDto> magazineDetail);
  }
  
  public static interface OnMagazineSearchToObjectListener {
	    void onMagazineSearched(MagazineDetailDto magazineDetail);
	  }

  /**
   * The TypeToken keeps the list's element type, which erasure would otherwise hide from Gson at
   * runtime; without it the elements would not be built as MagazineDetailDto.
   */
  public static List<MagazineDetailDto> parseMagazineDetailData(String string)
      throws JSONException {
    List<MagazineDetailDto> magazineDetail = null;
    Gson gson = new Gson();
    try {
    	magazineDetail = gson.fromJson(string, new TypeToken<List<MagazineDetailDto>>() {
      }.getType());
      return magazineDetail;
    } catch (JsonSyntaxException e) {
      e.printStackTrace();
      return null;
    }
  }

  public static List<MagazineSearchDto> parseMagazineSearchData(String string)
      throws JSONException {
    List<MagazineSearchDto> searchDetail = null;
    Gson gson = new Gson();
    try {
      searchDetail = gson.fromJson(string, new TypeToken<List<MagazineSearchDto>>() {
      }.getType());
      return searchDetail;
    } catch (JsonSyntaxException e) {
      e.printStackTrace();
      return null;
    }
  }
  
  /**
   * Parses a single object, not an array; malformed input gives null and the declared
   * JSONException is never thrown here.
   */
  public static MagazineDetailDto parseMagazineSearchtoData(String string)
	      throws JSONException {
	  MagazineDetailDto searchDetail = null;
	    Gson gson = new Gson();
	    try {
	    	searchDetail = gson.fromJson(string, new TypeToken<MagazineDetailDto>() {
	      }.getType());
	      return searchDetail;
	    } catch (JsonSyntaxException e) {
	      e.printStackTrace();
	      return null;
	    }
  }
  
  /**
   * Unlike searchObjectToMagazines, the reply must be a single edition object, not wrapped in a
   * Results array.
   */
  public static void searchMagazineById(String url, final OnMagazineSearchByIdListener listener) {
	    final CommonAsyncTask task = new CommonAsyncTask(url, new CommonAsyncTask.OnAsyncTaskComplete() {
	      public void onTaskComplete(String result) {
	        MagazineDetailDto magazineDetail = null;
	        try {
	        	magazineDetail = parseMagazineSearchByIdData(result);
	        } catch (JSONException e) {
	          e.printStackTrace();
	        }
	        listener.onMagazineSearched(magazineDetail);
	      }
	    });
	    task.execute();
	  }

  public static interface OnMagazineSearchByIdListener {
    void onMagazineSearched(MagazineDetailDto magazineDetail);
  }
  
  public static MagazineDetailDto parseMagazineSearchByIdData(String string)
	      throws JSONException {
	  MagazineDetailDto searchDetail = null;
	    Gson gson = new Gson();
	    try {
	    	searchDetail = gson.fromJson(string, new TypeToken<MagazineDetailDto>() {
	      }.getType());
	      return searchDetail;
	    } catch (JsonSyntaxException e) {
	      e.printStackTrace();
	      return null;
	    }
  }

  /**
   * The reply is parsed as one Voucher object, and the listener receives null when it is
   * malformed.
   */
  public static void startLoadingVouchers(String url, final OnVoucherLoadListner listener) {
    final CommonAsyncTask task = new CommonAsyncTask(url, new CommonAsyncTask.OnAsyncTaskComplete() {
      public void onTaskComplete(String result) {
        Voucher voucherDetail = null;
        try {
          voucherDetail = parseVoucherData(result);
        } catch (JSONException e) {
          e.printStackTrace();
        }
        listener.onVoucherLoaded(voucherDetail);
      }
    });
    task.execute();
  }

  public static interface OnVoucherLoadListner {
    void onVoucherLoaded(Voucher voucherDetails);
  }

  public static Voucher parseVoucherData(String string) throws JSONException {
    Voucher dto = null;
    Gson gson = new Gson();
    try {
      dto = gson.fromJson(string, new TypeToken<Voucher>() {
      }.getType());
      return dto;
    } catch (JsonSyntaxException e) {
      e.printStackTrace();
      return null;
    }
  }
}
