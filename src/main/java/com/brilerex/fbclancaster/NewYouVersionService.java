/*
 * Fetches an XML feed from sheetAddress on a background AsyncTask and keeps the text of the last
 * gsx:noteslink element found inside an entry in newYouVersionLinkToUse. If that text is longer
 * than five characters, it starts NewYouVersionScriptService, then the service stops itself. Other
 * code can poll the static flags: onStartCommand sets findingLink and clears the result, and
 * onPostExecute clears findingLink and sets foundLink on success.
 */
package com.brilerex.fbclancaster;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class NewYouVersionService extends Service  {
	public static String sheetAddress = "https://spreadsheets.google.com/feeds/list/1ZlYMZfBu9xWFQ5T7pKUKVpDg1HExqrJ9YCarEuusNNw/default/public/full";
	/**
	 * Reset to empty on every start, so a link from an earlier run is never reported as new.
	 */
	public static String newYouVersionLinkToUse ="";
	public static boolean foundLink = false;
	public static boolean findingLink = false;
	public static Context context;
	@Override
	public IBinder onBind(Intent arg) {
		return null;
	}
	public static List serviceTime  = null;
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// State is reset before the task is launched, so a poller never sees findingLink true
		// alongside an old link.
		findingLink = true;
		foundLink = false;
		newYouVersionLinkToUse ="";
		 Log.d("Starting Service", "Starting Notification Servie");
		 // From Honeycomb on, the thread pool executor runs this task in parallel rather than
		 // queued behind other AsyncTasks on the serial default; older releases only have execute.
		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				 new  DoBackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sheetAddress);
     } else {
    	 new  DoBackgroundTask().execute (sheetAddress);
     }
		// START_STICKY asks the system to recreate the service if it is killed; each restart
		// re-runs the fetch.
		return START_STICKY;
   }
	/**
	 * Returns a stream only for HTTP 200 and null for any other status; any failure while
	 * connecting is logged and rethrown as a plain IOException.
	 */
	private InputStream OpenHttpConnection(String urlString) 
    throws IOException
{
    InputStream in = null;
    int response = -1;
                
    URL url = new URL(urlString); 
    URLConnection conn = url.openConnection();
                 
    if (!(conn instanceof HttpURLConnection))                     
        throw new IOException("Not an HTTP connection");
    
    try{
        HttpURLConnection httpConn = (HttpURLConnection) conn;
        httpConn.setAllowUserInteraction(false);
        httpConn.setInstanceFollowRedirects(true);
        httpConn.setRequestMethod("GET");
        httpConn.connect(); 
        response = httpConn.getResponseCode();                 
        if (response == HttpURLConnection.HTTP_OK) {
            in = httpConn.getInputStream();                                 
        }                     
    }
    catch (Exception ex)
    {
    	Log.d("Networking", ex.getLocalizedMessage());
        throw new IOException("Error connection");
    }                 
    return in;     
}  
	/**
	 * Swallows IOException and returns null, so callers must check for null.
	 */
	public InputStream getInputStream(URL url) {
		try {
			return url.openConnection().getInputStream();
		} catch (IOException e) {
			return null;
		}
	}
    /**
     * doInBackground runs off the main thread; onPostExecute runs on the main thread, where the
     * follow-up service start and stopSelf happen.
     */
    private class DoBackgroundTask extends AsyncTask<String, Void, String> {
   
        @Override
        protected String doInBackground(String... params) {
        	
	    	serviceTime = new ArrayList();
	    	URL url;
			try {
				url = new URL(params[0]);
			
	        XmlPullParserFactory pullParserFactory;
	
	
	            pullParserFactory = XmlPullParserFactory.newInstance();
	        
	
	        pullParserFactory.setNamespaceAware(false);
	        XmlPullParser parser = pullParserFactory.newPullParser();
		
				try {
			        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			        // Five-second connect and read limits; a stalled request raises IOException,
			        // which returns "nothing" and skips parsing.
			        urlConnection.setConnectTimeout(5000);
			        urlConnection.setReadTimeout(5000);
			        urlConnection.setRequestMethod("GET");
			        urlConnection.connect();
			        parser.setInput(urlConnection.getInputStream(), "UTF-8");
				} catch (IOException e1) {
					Log.v("Failed", "Failed to get Podcast Feed");
					return "nothing";
					
				}
	
	        // Only noteslink elements nested in an entry count, and each match overwrites the
	        // last: two entries with links A then B leave B.
	        boolean insideItem = false;
	        int eventType = parser.getEventType();
	
	
	        while (eventType != XmlPullParser.END_DOCUMENT) {
	
	            if (eventType == XmlPullParser.START_TAG) {
			        Log.v("Pased while", "Start checkpoint");
	
	
	                // The factory is not namespace-aware, so the prefixed name "gsx:noteslink" is
	                // matched literally, prefix included.
	                if (parser.getName().equalsIgnoreCase("entry")) {
				        Log.v("Inside", "Inside Start Tag");
	                    insideItem = true;
	                } else if (parser.getName().equalsIgnoreCase("gsx:noteslink")) {
	                    if (insideItem) {
	            			// nextText leaves the parser on the element's end tag, so the
	            			// following next() moves past it.
	            			newYouVersionLinkToUse = parser.nextText();
	            		}
	            		Log.v("Got Service Item", "Got Service Item");
	
	                }
	
	            } else if (eventType == XmlPullParser.END_TAG && parser.getName().equalsIgnoreCase("entry")) {
	            	iterationCount++;
	            	insideItem = false;
	            }
	
	            eventType = parser.next();
	
	        }
		    Log.v("Pased while", "Passed WHile loop for checkpoint");
			} catch (MalformedURLException e1) {
			    Log.v("Failed because of malformed URL Exception:", "Malformed Exception: " + e1.toString());
				e1.printStackTrace();
			} catch (XmlPullParserException e) {
				Log.v("Failed because of pull parser Exception:", "Pull Parser Exception: " + e.toString());
				e.printStackTrace();
			} catch (IOException e) {
				Log.v("Failed because of IO Exception:", "IO Exception: " + e.toString());
				e.printStackTrace();
			}
			Log.v("RSS is here?", "Services: " + serviceTime.toString());
        	return serviceTime.toString();
        }
   
        @Override
        protected void onPostExecute(String result) {
        	
    			try {
				findingLink = false;
		    	// The five-character threshold treats short text such as "abc" (length 3) as no
		    	// link.
		    	if(newYouVersionLinkToUse.length()>5){
		    		Log.v("Found Link", "We found the YouVersion Link: " + newYouVersionLinkToUse);
		    		foundLink = true;
		    		startService(new Intent(getBaseContext(), NewYouVersionScriptService.class));
		    	} else{
			    	Log.v("No Link", "No YouVersion Link Found");
		    	}

    			} catch (Exception e) {
					e.printStackTrace();
				}
		    	// Reached on every path, including after an exception, so the service always ends
		    	// after one fetch.
		    	stopSelf();
	   }
   
}
    
	int iterationCount = 0;
}
