/*
 * Entry activity that reads notification extras and a deep-link data string, schedules the
 * matching action 400 ms later on a Handler, then starts MainActivity and finishes itself. The
 * extras are checked in order: a non-empty message first, then a url containing http, then an area
 * value. The deep-link check runs separately from the extras check, so one launch can schedule
 * both. The delayed runnables store values in MainActivity's static fields before broadcasting, so
 * receivers can read them.
 */
package com.brilerex.fbclancaster;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

public class LaunchActivity extends FragmentActivity {
	/**
	 * Static, so it outlives this activity; it holds the url extra and is overwritten with the
	 * area extra in the third branch.
	 */
	public static String urlFromNotification = "";
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Null when the activity was launched without a data URI.
        String data = intent.getDataString();
        Bundle extras = getIntent().getExtras();
        if(extras != null){
        	urlFromNotification = extras.getString("url");
        	final String notificationMessage = extras.getString("message");
        	final String notificationTitle = extras.getString("title");
        	final String notificationUrl = extras.getString("url");
						if(notificationMessage != null && notificationMessage.length() > 0){
								// The Handler belongs to the main thread, so the runnable runs 400
								// ms later, after onCreate has started MainActivity and called
								// finish.
								Handler handler = new Handler(); 
				        	    handler.postDelayed(new Runnable() { 
				        	         public void run() { 
				        	        	 // The static fields are set before the broadcast so a
				        	        	 // receiver of SHOW_NOTIFICATION_INFO can read them.
				        	        	 MainActivity.titleFromNotification  = notificationTitle;
				        	        	 MainActivity.bodyFromNotification  = notificationMessage;
				        	        	 MainActivity.urlFromNotification  = notificationUrl;
				        	        	 	final Intent intent2=new Intent();   
					        		   		intent2.setAction("SHOW_NOTIFICATION_INFO");
					        		   	getBaseContext().sendBroadcast(intent2); 
				        	         } 
				        	    }, 400);
				        	}else if(urlFromNotification != null && urlFromNotification.contains("http")){
				        			Handler handler = new Handler(); 
			        	    	    handler.postDelayed(new Runnable() { 
			        	    	         public void run() { 
			        	    	        	 // Reads the static field at the moment the runnable
			        	    	        	 // runs, not a copy taken in onCreate.
			        	    	        	 Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlFromNotification));
					        	    			startActivity(myIntent);
			        	    	         } 
			        	    	    }, 400); 
					        			
				        		}else{
				        			// With neither a message nor an http url, this falls back to
				        			// the area extra, reusing the same static field.
				        			urlFromNotification = extras.getString("area");
				     			   if(urlFromNotification != null){
				                	   	Handler handler = new Handler(); 
					        	    	    handler.postDelayed(new Runnable() { 
					        	    	         public void run() { 
					        	    	        	 MainActivity.areaFromNotification = urlFromNotification;
							        	    			final Intent intent2=new Intent();   
							        		   		intent2.setAction("AREA_FROM_NOTIFICATION");
							        		   	getBaseContext().sendBroadcast(intent2); 
					        	    	         } 
					        	    	    }, 400); 

				     			   }
				        		}
        }
        if(data != null){
	        // A limit of 2 splits at the first ? only, so arr[0] is everything before the query
	        // string; a data string with no ? gives a single element holding the whole string.
	        String arr[] = data.split("\\?", 2);
	    	if(arr.length > 0)
	    	{
	    		// Exact match on the part before the ?, so a trailing slash or a change of case
	    		// matches no branch.
	    		if(arr[0].equals("painesvilleag://notes")){
	    			
	    			Handler handler = new Handler(); 
	    	    	    handler.postDelayed(new Runnable() { 
	    	    	         public void run() { 
	    	    	        	 final Intent intent2=new Intent();   
				        		   		intent2.setAction("SHOW_NOTES_DEEP");
				        		   	getBaseContext().sendBroadcast(intent2); 
	    	    	         } 
	    	    	    }, 400); 
	    		}
	    		if(arr[0].equals("painesvilleag://media")){
	    			
	    			Handler handler = new Handler(); 
	    	    	    handler.postDelayed(new Runnable() { 
	    	    	         public void run() { 
	    	    	        	 final Intent intent2=new Intent();   
				        		   		intent2.setAction("SHOW_MEDIA_DEEP");
				        		   	getBaseContext().sendBroadcast(intent2); 
	    	    	         } 
	    	    	    }, 400); 
	    		}
	    		if(arr[0].equals("painesvilleag://social")){
	    			
	    			Handler handler = new Handler(); 
	    	    	    handler.postDelayed(new Runnable() { 
	    	    	         public void run() { 
	    	    	        	 final Intent intent2=new Intent();   
				        		   		intent2.setAction("SHOW_SOCIAL_DEEP");
				        		   	getBaseContext().sendBroadcast(intent2); 
	    	    	         } 
	    	    	    }, 400); 
	    		}
	    		if(arr[0].equals("painesvilleag://info")){
	    			
	    			Handler handler = new Handler(); 
	    	    	    handler.postDelayed(new Runnable() { 
	    	    	         public void run() { 
	    	    	        	 final Intent intent2=new Intent();   
				        		   		intent2.setAction("SHOW_INFO_DEEP");
				        		   	getBaseContext().sendBroadcast(intent2); 
	    	    	         } 
	    	    	    }, 400); 
	    		}
	        }
        }
        	// Runs on every launch, whether or not any extras or data matched; finish removes this
        	// activity, so going back does not return to it.
        	Intent myIntent = new Intent(this, MainActivity.class);
 	       startActivity(myIntent);
 	       finish();
        }
}
