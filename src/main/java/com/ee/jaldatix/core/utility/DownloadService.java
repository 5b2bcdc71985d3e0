/*
 * Runs a background worker that polls a shared download queue once a second and downloads the
 * magazine at its head into a folder named after the magazine id, broadcasting progress,
 * completion or failure. A second thread re-broadcasts the shared progress counter every 1.5
 * seconds, so the download steps only need to update that counter. Epub content is a single file.
 * Any other content is parsed as XML to get a version and a page list, and then a PDF, page
 * thumbnails, module images and an articles file are fetched. The queue head is read at the start
 * and removed only at the end, so progress broadcasts can keep reporting its id. Every outcome
 * reloads the persisted pending-download map, drops the magazine's key and writes the map back,
 * except an epub that finishes without connectivity, which stays queued.
 */
package com.ee.jaldatix.core.utility;

import android.app.IntentService;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import nl.jaldatix.parser.XMLHandler;
import nl.jaldatix.parser.XMLObject;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

/**
 * class to handle download in background
 */
public class DownloadService extends IntentService {
	/**
	 * Id of the magazine being downloaded, or -1 when none is; static, so it is shared by all
	 * instances and readable as DownloadService.curDownloadId.
	 */
	public static long curDownloadId=-1;
	/**
	 * Pending-download map keyed "magazine_<id>", reloaded from FileUtility before each removal
	 * and written back after it.
	 */
	public HashMap<String, Integer> currentDownloadList;
	/**
	 * Progress value read by the broadcast thread and written by the download steps and listeners:
	 * 1 at the start, up to 30 for the XML index (100 for an epub), 30 to 70 for the PDF, then a
	 * share of 30 per page.
	 */
	int incrementer = 0;
	public DownloadService() {
		super("DownloadService");
	}

    //Sending Broad cast events to update UI
	void sendBroadCastToDownloadInProgress(int incrementer){
		Intent intent = new Intent();
		if(QueueHandler.shared.getFromQueue() == null) {

			intent.setAction("com.ee.jaldatix.core.utility.DOWNLOAD_PROGRESS");
			intent.putExtra("download_download_count", incrementer);
			intent.putExtra("Magazine_Id", 0);
			intent.putExtra(CoreConstant.TAG_CURRENT_PACKAGE, getPackageName());
			intent.putExtra(CoreConstant.INTENT_CLASS,getClass());
			sendBroadcast(intent);

		}else{
			try {
				intent.setAction("com.ee.jaldatix.core.utility.DOWNLOAD_PROGRESS");
				intent.putExtra("download_download_count", incrementer);
				intent.putExtra("Magazine_Id", QueueHandler.shared.getFromQueue().magazineDetailDto.id);
				intent.putExtra(CoreConstant.TAG_CURRENT_PACKAGE, getPackageName());
				intent.putExtra(CoreConstant.INTENT_CLASS,getClass());
				sendBroadcast(intent);
			}catch (Exception e){
				Log.d("InterUtitlity","sendBroadCastToDownloadInProgress: EXC: "+e);
			}
		}
	}

	private File	getCurrentFile(String url,String magazineFolder){
		int index	= url.lastIndexOf("/");
		String fileName	= magazineFolder + url.substring(index + 1);
		return	new File(fileName);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Log.d("InterUtitlity","onHandleIntent: DownloadService "+intent);
		// keep broadcasting the current progress while the service runs
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (true){
					SystemClock.sleep(1500);
					sendBroadCastToDownloadInProgress(incrementer);
				}

			}
		}).start();
		// An empty queue just waits for the next one-second tick.
		while (true){
			SystemClock.sleep(1000);
		
		if(QueueHandler.shared.getFromQueue() == null) {
			continue;
		}
		String downloadUrl	= null;
		String downloadLocation	= null;
		MagazineDetailDto magazineDetailDto = null;
		try{
			// get the parameters of the first download in the queue
			downloadUrl	= QueueHandler.shared.getFromQueue().downloadUrl;
			magazineDetailDto	= QueueHandler.shared.getFromQueue().magazineDetailDto;
			downloadLocation = QueueHandler.shared.getFromQueue().downloadLocation;

			String downloadContentUrl = downloadUrl;
			// The extension alone selects the path: "epub" in any case is treated as the complete
			// magazine, anything else as an XML index.
			String extension = FilenameUtils.getExtension(downloadContentUrl);


			Log.d("InterUtitlity","baseFolder: :"+downloadLocation);
			Log.d("InterUtitlity","downloadContentUrl: :"+downloadUrl);
			Log.d("InterUtitlity","extension: :"+extension);

			// remember the magazine which is being downloaded currently
			curDownloadId = magazineDetailDto.id;
			// E.g. downloadLocation "/data/mags/" and id 42 give "/data/mags/42/", so
			// downloadLocation must end with a separator.
			String magazineFolder = downloadLocation+magazineDetailDto.id+"/";

			incrementer = 1;
			sendBroadCastToDownloadInProgress(incrementer);

			// download the main file of magazine
			File downloadContentFile	=	null;
			// The listener stores value + 1 only for positive values, and the counter is pinned to
			// 30 once the call returns, whatever the listener last reported.
			if(!extension.equalsIgnoreCase("epub")) {
				Log.d("InterUtitlity", "onHandleIntent: !epub ");
				// download the main content file
				downloadContentFile = InternetUtility.downloadToFile(downloadContentUrl, magazineFolder, true, 30, new InternetUtility.DownlonLoadProgressListner() {
					@Override
					public void downloadUpdated(int value) {
						Log.d("mytag", "downloadUpdated: value 1+ :" + value);
						if(value>0) {
							incrementer =  (value+1);
						}

					}
				});
				incrementer = 30;
				sendBroadCastToDownloadInProgress(incrementer);
			}else {
				Log.d("InterUtitlity", "onHandleIntent: epub downloading.... ");
				// download the main content file
				downloadContentFile = InternetUtility.downloadToFile(downloadContentUrl, magazineFolder, true,100, new InternetUtility.DownlonLoadProgressListner() {
					@Override
					public void downloadUpdated(int value) {
						Log.d("mytag", "downloadUpdated: value 1+ :" + value);
						if(value>0) {
							incrementer =  (value+1);
						}

					}
				});
				incrementer = 100;
				sendBroadCastToDownloadInProgress(100);
			}
			
			// A null file marks the main download as failed: the key is dropped, the head moves to
			// the failed list and DOWNLOAD_FAILED is sent before polling resumes.
			if(downloadContentFile == null) {
				Log.d("InterUtitlity", "onHandleIntent: DOWNLOAD FAIL 4");
				currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
				curDownloadId = -1;
				if(currentDownloadList != null)
					currentDownloadList.remove("magazine_" + magazineDetailDto.id);
				QueueSystem failedQueueSystem	= QueueHandler.shared.removeFromQueue();
				if(failedQueueSystem!=null) {
					QueueHandler.shared.addToFailedDownloadList(failedQueueSystem);
				}
				// persist the download map
				if(currentDownloadList != null)
					FileUtility.addDownloadMagazine(Core.getInstance().getCoreSetup().getAppContext(), currentDownloadList);

				Intent intent1 = new Intent();
						intent1.setAction("com.ee.jaldatix.core.utility.DOWNLOAD_FAILED");
						intent1.putExtra("download_object", magazineDetailDto);
						intent1.putExtra(CoreConstant.TAG_CURRENT_PACKAGE, getPackageName());
						// post message that saving failed
						sendBroadcast(intent1);
						continue;
			}
			ArrayList<XMLObject>	pages	= null;
			Long magazineVersion = null;
			
			String xmlContent = null;
			// A missing file or a read error leaves xmlContent null, and the null check below
			// handles both as a failed download.
			if (!extension.equalsIgnoreCase("epub")) {
				FileInputStream inputStream = null;
				try {
					inputStream = new FileInputStream(downloadContentFile);
				} catch (FileNotFoundException e) {

				}
				if (inputStream != null) {
					try {
						xmlContent = IOUtils.toString(inputStream);
					} catch (IOException e) {
						e.printStackTrace();

					} finally {
						try {
							inputStream.close();
						} catch (IOException e) {

						}
					}
				}
				if (null == xmlContent) {
					Log.d("InterUtitlity", "onHandleIntent: DOWNLOAD FAIL 3");
					currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
					curDownloadId = -1;
					if(currentDownloadList != null)
						currentDownloadList.remove("magazine_" + magazineDetailDto.id);
					QueueSystem failedQueueSystem	= QueueHandler.shared.removeFromQueue();
					if(failedQueueSystem!=null) {
						QueueHandler.shared.addToFailedDownloadList(failedQueueSystem);
					}
					// persist the download map
					if(currentDownloadList != null)
						FileUtility.addDownloadMagazine(Core.getInstance().getCoreSetup().getAppContext(), currentDownloadList);
					// post message that saving failed
					Intent intent1 = new Intent();
					intent1.setAction("com.ee.jaldatix.core.utility.DOWNLOAD_FAILED");
					intent1.putExtra("download_object", magazineDetailDto);
					intent1.putExtra(CoreConstant.TAG_CURRENT_PACKAGE, getPackageName());
					sendBroadcast(intent1);
					continue;
				}

				// The Version value is kept to be written to version.txt only after a fully
				// successful download.
				XMLObject rootContent = new XMLHandler(xmlContent)
						.getXMLResult();

				XMLObject xmlV = rootContent.getChild("Version");
				magazineVersion = xmlV.getLongValue();
				Log.d("InterUtitlity","onHandleIntent: magazineVersion: "+magazineVersion);
				// Passing null as the default lets a missing Pages element be told apart from an
				// empty one and handled as a failure.
				if(rootContent.optChildren("Pages", null) == null) {
					Log.d("InterUtitlity", "onHandleIntent: DOWNLOAD FAIL 2");
					currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
					curDownloadId = -1;
					if(currentDownloadList != null)
						currentDownloadList.remove("magazine_" + magazineDetailDto.id);
					QueueSystem failedQueueSystem	= QueueHandler.shared.removeFromQueue();
					if(failedQueueSystem!=null) {
						QueueHandler.shared.addToFailedDownloadList(failedQueueSystem);
						Log.d("InterUtitlity","Added to FailedDownloadList ");
					}
					// persist the download map
					if(currentDownloadList != null)
						FileUtility.addDownloadMagazine(Core.getInstance().getCoreSetup().getAppContext(), currentDownloadList);
					// post message that saving failed
					Intent intent1 = new Intent();
					intent1.setAction("com.ee.jaldatix.core.utility.DOWNLOAD_FAILED");
					intent1.putExtra("download_object", magazineDetailDto);
					intent1.putExtra(CoreConstant.TAG_CURRENT_PACKAGE, getPackageName());
					sendBroadcast(intent1);
					continue;
				}
				// get all the pages of the content
				pages = rootContent.optChildren("Pages",
						null);
			}

			// Only the epub path gets here with pages still null; it always continues below, so it
			// never reaches the page loop.
			if (extension.equalsIgnoreCase("epub")) {
				try {
					// With no connection the epub file is already saved, but the entry is left at
					// the head, so the next pass downloads it again.
					if (InternetUtility.isInternetAvailable(this)) {
						currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
						if (currentDownloadList != null && currentDownloadList.containsKey("magazine_" + magazineDetailDto.id)) {
							currentDownloadList.remove("magazine_" + magazineDetailDto.id);
							FileUtility.addDownloadMagazine(Core.getInstance().getCoreSetup().getAppContext(), currentDownloadList);
						}
						curDownloadId = -1;

						QueueHandler.shared.removeFromQueue();
						// post message that saving was successful
						Intent intent1 = new Intent();
						intent1.setAction("com.ee.jaldatix.core.utility.DOWNLOAD_COMPLETE");
						intent1.putExtra("download_object", magazineDetailDto);
						intent1.putExtra("download_location", downloadLocation);
						intent1.putExtra(CoreConstant.TAG_CURRENT_PACKAGE, getPackageName());
						sendBroadcast(intent1);
						incrementer = 0;
					}
					// without internet the download stays in the queue
					continue;
				} catch (Exception e) {
					e.printStackTrace();
					Log.d("InterUtitlity", "onHandleIntent: Download Epub EXC:" + e);
					Log.d("InterUtitlity", "onHandleIntent: DOWNLOAD FAIL 1 ");
					currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
					curDownloadId = -1;
					if(currentDownloadList != null) {
						currentDownloadList.remove("magazine_" + magazineDetailDto.id);
						FileUtility.addDownloadMagazine(Core.getInstance().getCoreSetup().getAppContext(), currentDownloadList);
					}
					QueueSystem failedQueueSystem	= QueueHandler.shared.removeFromQueue();
					if(failedQueueSystem!=null) {
						QueueHandler.shared.addToFailedDownloadList(failedQueueSystem);
					}

					// post message that saving failed
					Intent intent1 = new Intent();
					intent1.setAction("com.ee.jaldatix.core.utility.DOWNLOAD_FAILED");
					intent1.putExtra("download_object", magazineDetailDto);
					intent1.putExtra(CoreConstant.TAG_CURRENT_PACKAGE, getPackageName());
					sendBroadcast(intent1);
					continue;
				}
			}

			// download the pdf of the magazine
			InternetUtility.downloadToFile(CoreApiConstants.getMagazinePdfUrl
							(magazineDetailDto.id), magazineFolder, true,40, new InternetUtility.DownlonLoadProgressListner() {
						@Override
						public void downloadUpdated(int value) {
							if(value>0) {
								incrementer = value + 30;
							}
						}
					});
			sendBroadCastToDownloadInProgress(70);
				incrementer = 70;
			
			// loop through all pges and download modules and images
            int size = pages.size();
			// Each page adds 30 / size with integer division, e.g. 7 pages add 4 each and end at
			// 98, and more than 30 pages add 0; with no pages the loop body, and so the division,
			// never runs.
			for (int inx = 0; inx < size; ++inx) {
				XMLObject current = pages.get(inx);
				String thumbnail = current
						.getChild("Thumbnail").getStringValue();

				File thumbNailFile = getCurrentFile(thumbnail, magazineFolder);
				// Files that already exist are skipped, so a rerun after a partial download
				// fetches only what is missing.
				if(!thumbNailFile.exists()){
					InternetUtility.downloadToFile(thumbnail, magazineFolder,true);
				}
				incrementer += (30 / size);
				sendBroadCastToDownloadInProgress(incrementer);
				XMLObject rootModule = current.getChild("Modules");
				// get all the modules of this page
				ArrayList<XMLObject> modules = rootModule
						.getChildren();

				// parse all modules to find the modules which has images
				for (int midx = 0; midx < modules.size(); ++midx) {
					XMLObject currentModule = modules.get(midx);
					// get all images of this module
					ArrayList<XMLObject> images = currentModule
							.optChildren("Images",
									null);
					// if images are null continue
					if (images == null)
						continue;

					// for all images of the current module download them
					for (int imgIdx = 0; imgIdx < images.size(); ++imgIdx) {
						// get the image object fro the list
                         XMLObject image = images.get(imgIdx);
						// get the location of image from the image object
                         String imagePath = image.getChild("Location").getStringValue();
						// get the module id in integer form
                         Integer moduleId = currentModule.getChild("ID").getIntegerValue();

						// get the folder of the current module
                         String moduleDownloadLocation = magazineFolder + (moduleId != null ?  "modules" + File.separator + moduleId : "")
								+ File.separator;

						// download image path provided to the download location
						File currentImageFile = getCurrentFile(imagePath, moduleDownloadLocation);
						if(!currentImageFile.exists()){
							InternetUtility.downloadToFile(imagePath, moduleDownloadLocation);
						}
					}
				}
			}
			
			// download the articles of the magazine
			InternetUtility.downloadToFile(CoreApiConstants.getMagazineArticleUrl	(magazineDetailDto.id), magazineFolder);
			sendBroadCastToDownloadInProgress(100);

			// Connectivity is checked again at the end, so a download that saved every file but
			// finds no connection here is reported as failed.
			if(InternetUtility.isInternetAvailable(this)) {
				// write the version to file after download is complete
				String versionFileLocation = (downloadLocation+ magazineDetailDto.id+File.separator+"version.txt");
				FileUtility.writeVersionFile(versionFileLocation, magazineVersion);
				String downloadURL = CoreApiConstants.getMagazineDownloadUrl(DownloadService.this, magazineDetailDto.id);
				Log.d("mytag", "onHandleIntent: DownloadURL::" + downloadURL);
				try {
					// An exception from this server call is only logged and does not stop the
					// download being reported complete.
					InternetUtility.getServerResponse(downloadURL);
				} catch (Exception e) {
					e.printStackTrace();
					Log.d("mytag", "onHandleIntent: EXCC:" + e);
				}

				currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
				if (currentDownloadList != null && currentDownloadList.containsKey("magazine_" + magazineDetailDto.id)) {
					currentDownloadList.remove("magazine_" + magazineDetailDto.id);
					FileUtility.addDownloadMagazine(Core.getInstance().getCoreSetup().getAppContext(), currentDownloadList);
				}
				curDownloadId = -1;
				// remove the download which is currently being served
				// from download queue
				QueueHandler.shared.removeFromQueue();

				// post message that saving was successful
				Intent intent1 = new Intent();
				intent1.setAction("com.ee.jaldatix.core.utility.DOWNLOAD_COMPLETE");
				intent1.putExtra("download_object", magazineDetailDto);
				intent1.putExtra("download_location", downloadLocation);
				intent1.putExtra(CoreConstant.TAG_CURRENT_PACKAGE, getPackageName());
				sendBroadcast(intent1);
				// Resetting to 0 makes the broadcast thread report no progress until the next
				// entry sets it to 1.
				incrementer = 0;
			}else{
				Log.d("InterUtitlity", "onHandleIntent: DOWNLOAD FAIL 1 ");
				currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
				curDownloadId = -1;
				if(currentDownloadList != null) {
					currentDownloadList.remove("magazine_" + magazineDetailDto.id);
					FileUtility.addDownloadMagazine(Core.getInstance().getCoreSetup().getAppContext(), currentDownloadList);
				}
				QueueSystem failedQueueSystem	= QueueHandler.shared.removeFromQueue();
				if(failedQueueSystem!=null) {
					QueueHandler.shared.addToFailedDownloadList(failedQueueSystem);
				}

				// post message that saving failed
				Intent intent1 = new Intent();
				intent1.setAction("com.ee.jaldatix.core.utility.DOWNLOAD_FAILED");
				intent1.putExtra("download_object", magazineDetailDto);
				intent1.putExtra(CoreConstant.TAG_CURRENT_PACKAGE, getPackageName());
				sendBroadcast(intent1);
				continue;
			}
	}
		catch(Exception exc){
			Log.d("InterUtitlity", "onHandleIntent: DOWNLOAD FAIL 5"+exc);
			currentDownloadList = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
			curDownloadId = -1;
			QueueSystem failedQueueSystem	= QueueHandler.shared.removeFromQueue();
			if(failedQueueSystem!=null) {
				QueueHandler.shared.addToFailedDownloadList(failedQueueSystem);
			}
			if(currentDownloadList != null && failedQueueSystem != null)
				currentDownloadList.remove("magazine_" + failedQueueSystem.magazineDetailDto.id);
			// persist the download map
			if(currentDownloadList != null)
				FileUtility.addDownloadMagazine(Core.getInstance().getCoreSetup().getAppContext(), currentDownloadList);
			// post message that saving failed
			Intent intent1 = new Intent();
			intent1.setAction("com.ee.jaldatix.core.utility.DOWNLOAD_FAILED");
			intent1.putExtra("download_object", failedQueueSystem != null ? failedQueueSystem.magazineDetailDto : magazineDetailDto);
			intent1.putExtra(CoreConstant.TAG_CURRENT_PACKAGE, getPackageName());
			sendBroadcast(intent1);
		}
	}
  }

	
	
}
