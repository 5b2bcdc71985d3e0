/*
 * Fetches a URL's body asynchronously through CommonAsyncTask and hands it to
 * OnGetXMLStringListener, substituting an empty string when the task yields null, so the listener
 * never receives null.
 */
package com.ee.jaldatix.core.dto.news;

import com.ee.jaldatix.core.task.CommonAsyncTask;

public class News {
	
	public interface OnGetXMLStringListener
	{
		void OnGetXMLStringListener(String XMLString);
	}
	
	
	public static void getXMLString(String RSSURL, final OnGetXMLStringListener listener)
	{
		String urlString = RSSURL;
		new CommonAsyncTask(urlString, new CommonAsyncTask.OnAsyncTaskComplete() {
			
			@Override
			public void onTaskComplete(String responseString) {
				if(responseString != null)
				{
					listener.OnGetXMLStringListener(responseString);
				}
				else
				{
					listener.OnGetXMLStringListener("");
				}
			}
		}).execute();
	}
}
