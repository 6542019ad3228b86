/*
 * Started service that downloads the feed at feedAddress off the main thread and records the text
 * of the first link element found inside an item. Each start runs a new DoBackgroundTask:
 * doInBackground parses the feed, and onPostExecute, on the main thread, copies the result into
 * MainActivity's static field. The service cannot be bound, because onBind returns null.
 */
package com.brilerex.fbclancaster;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class MailChimpService extends Service{
	public static String feedAddress = "http://feed.example/feed/";

	String mailChimpLink = "blank"; 
	int itemCount = 0;
	@Override
	public int onStartCommand (Intent intent, int flags, int startId){
		Log.v("Starting MailChimp Check","Checking for MailChimp Link");

		// From Honeycomb on, execute runs tasks one at a time, so the thread pool executor is used
		// to let this fetch run in parallel with other tasks.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			new DoBackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,feedAddress);

		} else {
			new DoBackgroundTask().execute(feedAddress);

		}
		return START_STICKY; // restarted by the system if killed
	}


	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public class DoBackgroundTask extends AsyncTask<String, Void, String> 
	{

		@Override
		protected String doInBackground(String... urls) 
		{
			try
			{ 
				// Reset on every run so the first item's link is taken again on each start.
				itemCount = 0;
				URL url = new URL(urls[0]); 
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(false); 
				XmlPullParser parser = factory.newPullParser();
				parser.setInput(url.openConnection().getInputStream(), "UTF-8");


				boolean insideItem = false; 

				// Returns the type of current event: START_TAG, END_TAG, etc..
				int eventType = parser.getEventType();

				while (eventType != XmlPullParser.END_DOCUMENT) 
				{
					if (eventType == XmlPullParser.START_TAG) 
					{
						// A link outside an item, such as a channel-level link, is ignored because
						// insideItem is still false.
						if(parser.getName().equalsIgnoreCase("item"))
						{
							insideItem = true;

						}
						else if(parser.getName().equalsIgnoreCase("link") )
						{
							if (insideItem)
							{
								try {
									itemCount++;
									// Only the first item's link is stored; later links just raise
									// the count.
									if(itemCount == 1){
										mailChimpLink = parser.nextText(); //extract the link of article
									}
									
								} catch (Exception e) {
								}
							
							}
						}
					}
					else if(eventType == XmlPullParser.END_TAG && parser.getName().equalsIgnoreCase("item"))
					{
						insideItem = false;
					}
					eventType = parser.next(); //move to next element
				}
				
			}	


			catch (MalformedURLException e) 
			{
				e.printStackTrace();
			}
			catch (XmlPullParserException e) 
			{
				e.printStackTrace();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
			// The result is unused; onPostExecute reads mailChimpLink, which stays "blank" or its
			// previous value if the fetch fails.
			return "Filler";
		}
		@Override
		protected void onPostExecute(String result) 
		{
			Log.v("MailChimp Link",
					"MailChimp Link: "+mailChimpLink);
			// Written on the main thread once the background parsing has finished.
			MainActivity.mailChimpLink = mailChimpLink;
		}
	}
}
