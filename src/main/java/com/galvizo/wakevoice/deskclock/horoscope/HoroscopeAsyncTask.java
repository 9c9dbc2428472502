/*
 * Builds, off the UI thread, a broadcast Intent that carries the day's horoscope texts fetched
 * from a remote service, then sends it from the UI thread. doInBackground builds a request URL
 * from today's date, the app language and an MD5 hash of a random value. It reads the whole
 * response and splits it into sign, decan and title/content parts, which become Intent extras. Any
 * failure during download or parsing replaces the Intent with null, and onPostExecute broadcasts
 * whatever it receives. formatData is a separate static helper for cleaning entity-encoded text.
 */
package com.galvizo.wakevoice.deskclock.horoscope;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.galvizo.wakevoice.deskclock.utils.Md5Utils;
import com.galvizo.wakevoice.deskclock.utils.Utils;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.Random;

import org.apache.http.util.ByteArrayBuffer;

public class HoroscopeAsyncTask extends AsyncTask<Intent, String, Intent > {
	
	private Context mContext;
	/**
	 * These are passed to String.split as regular expressions, so "|" and "^" are escaped; "§" has
	 * no special meaning and is matched literally.
	 */
	public static final String URL1_CONTENT_SEPARATOR  = "\\|";
	public static final String URL1_DECAN_SEPARATOR    = "\\^";
	public static final String URL1_SIGN_SEPARATOR      = "§";
	
	/**
	 * Decan positions are counted from 1, in the order the decan chunks appear within one sign.
	 */
	public static final int FIRST_DECAN                 = 1;
	public static final int SECOND_DECAN                = 2;
	public static final int THIRD_DECAN                 = 3;
	
	public HoroscopeAsyncTask(Context context) {
		this.mContext = context;
	}
	
	@Override
	protected Intent doInBackground(Intent... params) {
		Intent myIntent   = new Intent("horoscope_ui_data");
	      
	      Calendar dateActuelle = Calendar.getInstance();
	      String langage        = Utils.getApplicationLangage(mContext);
	      
	      int day        = dateActuelle.get(Calendar.DAY_OF_MONTH);
	      // Calendar.MONTH is zero-based, so one is added to send 1 for January.
	      int month      = dateActuelle.get(Calendar.MONTH) + 1;
	      int year       = dateActuelle.get(Calendar.YEAR);
	      Double doubleRandom = (new Random().nextFloat()) * (0.3645428);
	      // A fresh hash is made on each call and sent as the chk query parameter.
	      String checksum     = Md5Utils.MD5_Hash("" + doubleRandom);
	      
		  InputStream in = null;
		  String doubleOne = "http://www.astrology-planet.com/getdailynew?lang="+langage+"&day="+day+"&month="+month+"&year="+year+"&rd=NO&android=1&chk="+checksum;
		  String doubleTwo = "http://www.astrology-planet.com/getdailynew?lang=en&day="+day+"&month="+month+"&year="+year+"&rd=NO&android=1&chk="+checksum;
		  String url      = null;
		  // Only these six languages are requested in the app language; every other value falls
		  // back to the English URL.
		  if (langage.equals("fr") || langage.equals("de")|| langage.equals("it")
				  || langage.equals("es")|| langage.equals("pt")|| langage.equals("ru")) {
		      url      = doubleOne;
		  } else {
		      url      = doubleTwo;
		  }
		  
		  URL urls = null;
	    	try {
	    		  urls = new URL(url);
		          URLConnection connection = urls.openConnection();
		          in = connection.getInputStream();
		          
		          BufferedInputStream bis = new BufferedInputStream(in);
		          // The 50 is only an initial capacity; the buffer grows as bytes are appended one
		          // at a time.
		          ByteArrayBuffer baf = new ByteArrayBuffer(50);
		          int current = 0;
		          while((current = bis.read()) != -1){
		             baf.append((byte)current);
		          }
		          in.close();
		          bis.close();
		          // The bytes are decoded with the platform default charset.
		          String allContent = new String(baf.toByteArray());
		          
		          // The expected layout is signs separated by "§", each sign's decans by "^", and
		          // each decan's title and content by "|"; String.split drops trailing empty
		          // pieces.
		          String[] horoscopeBySignTab          = allContent.split(URL1_SIGN_SEPARATOR);
		          boolean firstFalseSignPassed         = false;
				  int  signLevel          = 1;
		          for (String horoscopeBySign : horoscopeBySignTab) {
				      // The first sign value returned is fake, so it's a way to not use it.
				      if (firstFalseSignPassed) {
		        	    String[] horoscopeBySignAndDecanTab = horoscopeBySign.split(URL1_DECAN_SEPARATOR);
				        int decaneLevel = 1;
		        	    for (String horoscopeBySignAndDecan : horoscopeBySignAndDecanTab) {
		        	    	// Index 0 is the title and index 1 the content; a chunk without "|"
		        	    	// throws here, and the outer catch turns that into a null result for
		        	    	// the whole call. For example, the second chunk of a sign gets keys
		        	    	// ending in "_second_decan_title" and "_second_decan_content".
		        	    	String[] horoscopeBySignAndDecanAndContentTab = horoscopeBySignAndDecan.split(URL1_CONTENT_SEPARATOR);
		        	        
		        	    	myIntent.putExtra("horoscope_data" + HoroscopeSignesPersistance.constructReturnDataSignDynamically(signLevel) + constructReturnDataDecanDynamically(decaneLevel) + "_title" , horoscopeBySignAndDecanAndContentTab[0]);
		        	    	myIntent.putExtra("horoscope_data" + HoroscopeSignesPersistance.constructReturnDataSignDynamically(signLevel) + constructReturnDataDecanDynamically(decaneLevel) + "_content" , horoscopeBySignAndDecanAndContentTab[1]);
		        	    	decaneLevel++;
		        	    }
	        	        // Only signs past the skipped first piece are counted, so the first one
	        	        // used is level 1.
	        	        signLevel++;
					  } else {
						 firstFalseSignPassed = true; 
					  }
		          } 
			    
			  } catch(Exception e) {
			    	Log.d("DEBUG", "******************************************************");
			    	Log.d("DEBUG", "******************************************************");
			      	Log.d("DEBUG", "ERROR: " + e);
			    	Log.d("DEBUG", "******************************************************");
			    	Log.d("DEBUG", "******************************************************");
			    	myIntent = null;
	      }

	      return myIntent;
	}

	@Override
	protected void onPostExecute(Intent result) {
		super.onPostExecute(result);
		
		try {
			// A NullPointerException raised by the broadcast is swallowed, so it never reaches the
			// task's caller.
			mContext.sendBroadcast(result);
		} catch (NullPointerException e) {
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
	}

	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
	}
	
	/**
	 * Maps 1, 2 and 3 to key suffixes; any other value, such as a fourth decan chunk, gets
	 * "_first_decan" and overwrites the first decan's extras.
	 */
	private String constructReturnDataDecanDynamically(int decanLevel) {
		if (decanLevel == FIRST_DECAN) {
			return "_first_decan";
		} else if (decanLevel == SECOND_DECAN) {
			return "_second_decan";
		} else if (decanLevel == THIRD_DECAN) {
			return "_third_decan";
		}
		return "_first_decan";
	}
	
	/**
	 * Unescapes double-encoded entities, e.g. "&amp;quot;Hi&amp;quot;" becomes "\"Hi\"". The
	 * styled empty paragraph must be removed before plain "<p>"; otherwise its span would be left
	 * behind. Only opening "<p>" tags are removed.
	 */
	public static String formatData(String dataWithCaracters) {
		String dataFormat  = "";
		dataFormat = dataWithCaracters.replaceAll("&amp;#39;", "\'").replaceAll("&amp;quot;", "\"");
		dataFormat = dataFormat.replaceAll("&amp;gt;", ">").replaceAll("&amp;lt;", "<");
		// "&#8211;" is the numeric HTML entity for an en dash; it is turned into a plain hyphen.
		dataFormat = dataFormat.replaceAll("&#8211;", "-").replaceAll("<p><span class=\"style38\"></span>", "");
		dataFormat = dataFormat.replaceAll("<p>", "");
		
		return dataFormat;
	}
}
