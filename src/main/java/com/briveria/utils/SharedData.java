/*
 * Gathers process-wide static settings and helpers: server endpoint strings, navigation and ad
 * flags, JSON status codes, screen and version queries, and small Intent and JSON builders. The
 * mutable static fields (display, sharedStorage, the parse indices and interstitalAdCount) live
 * for the whole process and are shared by every caller. getRegistrationId relies on getAppVersion
 * and on values held in SharedStorage, and interstitalAd keeps its pacing state in both a static
 * counter and SharedStorage.
 */
package com.briveria.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;

import com.briveria.locate.BigAds;
import com.briveria.locate.R;
import com.briveria.others.RegistrationIdCheck;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class SharedData {
	
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	
	/**
	 * The server base can be overridden through the "locate.server" system property. It must be
	 * set before this class loads, because GET_VERSION and DOWNLOAD_ALLDATA copy the base at class
	 * initialisation and do not follow later reassignments.
	 */
	public static String SERVER_LINK = System.getProperty("locate.server", "http://203.0.113.10/Locatemap/api/");
	public static String MORE_APPS_LINK = "http://apps.example/location/redirectUrl.php?type=more"; 
	
	public static String FACEBOOK_LIKE_LINK = "https://www.facebook.com/examplepage";
	public static String SHARE_LINK = "http://apps.example/location/redirectUrl.php?type=share";
	public static String OTP_REQUEST_LINK = System.getProperty("locate.otp", "https://control.msg91.com/api/sendotp.php");
	
	public static String GET_VERSION = SERVER_LINK + "GetVersionApp.php";
	public static String DOWNLOAD_ALLDATA = SERVER_LINK + "DownloadData.php";
	public static final String MY_FACEBOOK_ID = "YOUR_FACEBOOK_ID";
	
	public static boolean startingActivity = true;
	public static boolean isStart = true;
	public static boolean endingActivity = false;
	/**
	 * Starts at 0, which none of the TAB_*_TYPE constants below use.
	 */
	public static int TAB_ACTIVITY_TYPE = 0;
	public static RegistrationIdCheck ric = null;
	public static boolean isNavigate = false;
	public static int adShowCount = 0;
	public static int adShowAfter = 5;
	
	public static final int TAB_HOME_TYPE = 1; 
    public static final int TAB_FRIEND_TYPE = 2;
    public static final int TAB_INVITATION_TYPE = 3;
    public static final int TAB_SOS_REQUEST_TYPE = 4;
    public static final int TAB_HISTORY_TYPE = 5;
    public static final int TAB_CIRCLES_TYPE = 6;
    
    public static boolean isExit = false;
    
    /**
     * Fetches the Universal Image Loader singleton when the class loads, so every caller shares
     * one loader.
     */
    public static ImageLoader imageLoader = ImageLoader.getInstance();
    
    /*
     *json return values
     */
    public static final int JSON_RESPONSE_OK = 200;
    public static final int JSON_RESPONSE_INTERNAL_ERROR = 101;
    public static final int JSON_RESPONSE_USER_NOT_EXIST = 102;
    public static final int JSON_RESPONSE_FRIEND_NOT_EXIST = 103;
    public static final int JSON_RESPONSE_USER_PIN = 103;
    public static final int JSON_RESPONSE_PIN_NOT_EXISTS = 104;
    public static final int JSON_RESPONSE_UNABLE_ERROR = 104;
    
    public static final int JSON_RESPONSE_FRIEND_NOT_EXIST1 = 105;
    
    public static final int JSON_RESPONSE_USER_EXIST_IN_FRIEND_LIST = 201;
    public static final int JSON_RESPONSE_SENT_EXIST = 202;
    public static final int JSON_RESPONSE_REQ_EXIST = 203;
    
    /*
     * instance
     */
  private static SharedStorage sharedStorage;
  
  public static boolean isOnSplashScreenSetting=false;
  
static Display display;

  

 /**
  * Overwrites the static display field on each call. The API 13 branch uses Display.getSize, and
  * older versions fall back to getWidth.
  */
 @SuppressLint("NewApi")
public static int getScreenWidth(Activity mContext){
      
      int width = 0;
      display = mContext.getWindowManager().getDefaultDisplay();
      if(android.os.Build.VERSION.SDK_INT>=13){
         Point size = new Point();
         display.getSize(size);
         width = size.x;

      } else{
         width = display.getWidth();
      }

      return width;

}
 
 public static float getTextSize(Activity mContext, float textSize){
	 
	 // Converts the pixel width to dp and treats textSize as a percentage of it. For example, 1080
	 // px at density 3 gives 360 dp, and textSize 5 then yields 360 × 5 / 100 = 18.
	 float textSizeDensity = getScreenWidth(mContext)/(mContext.getResources().getDisplayMetrics().density);
	 
	 float finalTextSize = ((textSizeDensity * textSize) / 100);
 
	 return finalTextSize;
}
      
 @SuppressLint("NewApi")
public static int getScreenHeight(Activity mContext){
         
         int height = 0;
         display = mContext.getWindowManager().getDefaultDisplay();
         if(android.os.Build.VERSION.SDK_INT>=13){
            Point size = new Point();
            display.getSize(size);
            height = size.y;

         } else{
            height = display.getHeight();
         }

         return height;

}

 
 /**
  * Gets the current registration ID for application on GCM service, if there is one.
  * <p>
  * If result is empty, the registration has failed.
  *
  * @return registration ID, or empty string if there is no existing
  *         registration ID.
  */
public static String getRegistrationId(Context context) {
   // Stores the instance in the static sharedStorage field, replacing whatever an earlier call
   // left there.
   sharedStorage = SharedStorage.getInstance(context);
   String registrationId = sharedStorage.getPushRegistrationID();
   if (registrationId.isEmpty()) {
       Log.i(LocationUtils.APPTAG, "Registration not found.");
       
       return "";
   }
   // Check if app was updated; if so, it must clear the registration ID
   // since the existing regID is not guaranteed to work with the new
   // app version.
   int registeredVersion = sharedStorage.getApplicationVersion();
   int currentVersion = getAppVersion(context);
   // A stored ID is returned only if it was saved under the current versionCode; after any version
   // change the caller gets "" and must register again.
   if (registeredVersion != currentVersion) {
       Log.i(LocationUtils.APPTAG, "App version changed.");
       return "";
   }
   return registrationId;
}

/**
 * Looks up this app's own package, so NameNotFoundException is not expected. If it does occur, it
 * is rethrown unchecked rather than returned as a default.
 */
public static int getAppVersion(Context context) {
   try {
       PackageInfo packageInfo = context.getPackageManager()
               .getPackageInfo(context.getPackageName(), 0);
       return packageInfo.versionCode;
   } catch (PackageManager.NameNotFoundException e) {
       // should never happen
       throw new RuntimeException("Could not get package name: " + e);
   }
}

public static String getAppVersionString(Context context) {
	   try {
	       PackageInfo packageInfo = context.getPackageManager()
	               .getPackageInfo(context.getPackageName(), 0);
	       return packageInfo.versionName;
	   } catch (PackageManager.NameNotFoundException e) {
	       // should never happen
	       throw new RuntimeException("Could not get package name: " + e);
	   }
	}
   
public static String getDeviceResolution(Activity mContext){
    // Reports pixels as width then height, for example "1080x1920".
    return getScreenWidth(mContext)+"x"+getScreenHeight(mContext);
}

public static String getDeviceOS_Model(){
	String manufacturer = Build.MANUFACTURER;
	String model = Build.MODEL;
	String OS_version = Build.VERSION.RELEASE;

	// Joins the manufacturer, model and OS release with hyphens, in that order.
	return (manufacturer+"-"+model+"-"+OS_version);
}

static int initialLocation = 0;
static int endLocation = 0;
/**
 * Returns the text between the first occurrence of tag and the next "#". Given "a:12#b:3#" and tag
 * "b:", it returns "3". If no "#" follows, indexOf gives -1 and substring throws
 * StringIndexOutOfBoundsException.
 */
public static String parseString(String response,String tag){
	 
	  initialLocation = response.indexOf(tag);
	  initialLocation += tag.length(); 
	  endLocation = response.indexOf("#",initialLocation);
	  return response.substring(initialLocation, endLocation);
}

public static void openUrl(Activity mContext,String url){
	
	Intent i = new Intent(Intent.ACTION_VIEW); 
	i.setData(Uri.parse(url));
	mContext.startActivity(i);
        
}

/**
 * Compares fully qualified class names against every running service the ActivityManager reports,
 * and returns true on the first match.
 */
public static boolean isMyServiceRunning(Class<?> serviceClass,Context mContext) {
    ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
        if (serviceClass.getName().equals(service.service.getClassName())) {
            return true;
        }
    }
    return false;
}

public static int dpToPixel(Context context, int dp){
    // The float result is truncated toward zero, so 10 dp at density 1.5 gives 15 and 1 dp at
    // density 1.5 gives 1.
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
}

public static int spToPixel(Context context, int sp){
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
}

public static int interstitalAdCount = 0;

public static void interstitalAd(Activity mContext,Context mContext2){
    
	/*Interstitial ad is considered on every third call*/
	SharedStorage sharedStorage = SharedStorage.getInstance(mContext2);
	
	// interstitalAdCount starts at 0 and only reaches 3 after three calls, so this branch runs on
	// the 4th, 7th, 10th call and so on, because the count resets to 0 and is then immediately
	// incremented to 1.
	if(((interstitalAdCount%3)==0) && (interstitalAdCount!=0)){
		// The stored flag toggles on every triggering call, so BigAds launches on every other
		// trigger. Whether the first trigger launches depends on the flag already saved in
		// SharedStorage.
		if(!sharedStorage.getIsAdMobShown()){  /*shows Big Admob (Interstital ad) when it was not shown last time */
			System.out.println("isAdmob IF" + interstitalAdCount);
			sharedStorage.setIsAdMobShown(true);
			Intent i = new Intent(mContext.getApplicationContext(),BigAds.class);
			i.putExtra("ad_id", mContext.getString(R.string.big_admob_id));
			mContext.startActivity(i);
		} else {
			
			sharedStorage.setIsAdMobShown(false);
			
		}
		
		interstitalAdCount = 0;
	}
	
	interstitalAdCount++;
}

public static void AdonExit(Activity mContext,Context context){
  }

/**
 * Builds {"flag":"group_message","message":messageText}. If a JSONException occurs, it is printed
 * and null is returned instead of a string.
 */
public static String getSendMessageJSON(String messageText){
    String result = null;
    try{
        JSONObject jObj = new JSONObject();
        jObj.put("flag", "group_message");
        jObj.put("message", messageText);
        result = jObj.toString();
    } catch(JSONException e){
        e.printStackTrace();
    }
    return result;
}

}
