/*
 * Static helpers shared across screens: message dialogs, lenient number and date parsing, picture
 * paths and JPEG saving, a connectivity check, and timestamp and name formatting. getFileLocation
 * and saveBitmap pick the same folder, GoGetQuality under external storage when it is mounted or
 * under the app's private files directory otherwise. Both overwrite the shared static fields root,
 * dir and file, so callers on different threads see each other's values. checkString is the filter
 * for null and placeholder strings that createCommaSeprateFileName relies on. Every method except
 * isTablet is static.
 */
package com.info.commanfunction;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.info.go.get.quality.R;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class CommanFunction {

	public static final String AUDIO_RECORDER_FOLDER = "GoGetQuality";
	
	/**
	 * Results of the most recent getFileLocation or saveBitmap call; each call replaces them.
	 */
	static public File root, dir, file;

	public static void AboutBox(String strMessage, Context context) {
		new AlertDialog.Builder(context)
				.setTitle("Alert!")
				.setMessage(strMessage)
				.setPositiveButton("OK", null)
				.show();
	}

	/**
	 * Holds the dialog most recently built by AlertBox; a new call replaces it without closing the
	 * old one.
	 */
	static Dialog dialog;
	
	/**
	 * The dialog is also kept in the static field; the click listener dismisses its own dialog, not
	 * a newer one.
	 */
	public static void AlertBox(String strMessage, Context context) {
		
		dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
		
		// The title feature has to be requested before content is set, or the platform throws; the
		// layout supplies its own title view instead.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		dialog.getWindow().setGravity(Gravity.CENTER);
		// The layout has to contain btnOk, txtMsg and txtTitle, because the lookups below are used
		// without null checks.
		dialog.getWindow().setContentView(R.layout.costum_dilog);
		
		Button btnOkDailog = (Button) dialog.getWindow().findViewById(R.id.btnOk);
		
		TextView txtMsgDailog = (TextView) dialog.getWindow().findViewById(R.id.txtMsg);
		TextView txtTitle = (TextView) dialog.getWindow().findViewById(R.id.txtTitle);
		
		txtTitle.setText("Alert");
		txtMsgDailog.setText(strMessage);
		final Dialog shown = dialog;
		btnOkDailog.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shown.dismiss();
					
			}
		});
		dialog.show();

		
	}


	public static int  parseIntenger(String strInt)
	{
		// Integer.MIN_VALUE marks failure: null, empty, "12a" or a value beyond int range all
		// return it, so a real input of "-2147483648" cannot be told apart from a failure.
		int mInt = Integer.MIN_VALUE;
		
		try {
		
			mInt = Integer.parseInt(strInt);
			
		} catch (NumberFormatException e) {
		}
			
		
		return mInt;
	}
	
	
	public static String getDateStringFromString(String parseDate)
	{
		
		String mDate="";
		
		// Month names and the AM/PM marker follow the default locale; on a mismatch the stack
		// trace is printed and "" is returned.
		String input = "MMM dd, yyyy HH:mm:ss a";

		SimpleDateFormat formatter = new SimpleDateFormat(input);
		try {
			Date jobDate = formatter.parse(parseDate);

			mDate = new SimpleDateFormat("dd/MM/yyyy").format(jobDate);
			
			Log.e("Parse SucessFully", "Parse SucessFully" + mDate);
			
		
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		return mDate;
	}
	
	public static ArrayList<String> stringToArraylist(String[] strArray)
	{
		// Copies into a new ArrayList so the result can grow, unlike the fixed-size list that
		// Arrays.asList wraps around the array.
		ArrayList<String> ar = new ArrayList<String>(Arrays.asList(strArray));

		return ar;
	}

		
	public static File getFileLocation(Context context,String ImageName) {
		// External storage is used only while it is mounted, so the same name can resolve to
		// different folders at different times.
		if (CommanFunction.isSdPresent()) {
			root = Environment.getExternalStorageDirectory();
		} else {
			root = context.getFilesDir();
		}

		try {
			// The folder is created only when root is writable; the other branch builds the path
			// without creating anything.
			if (root.canWrite()){
				dir = new File(root.getAbsoluteFile() + "/"+ParameterUtill.AUDIO_RECORDER_FOLDER);

				if (dir.exists()) {
					file = new File(dir, ImageName);

				}else{
					
					dir.mkdir();
					file = new File(dir, ImageName);
				}
			} else {
				dir = new File(root.getAbsoluteFile() + "/"+ParameterUtill.AUDIO_RECORDER_FOLDER);
				file = new File(dir, ImageName);
			}
		} catch (Exception e) {
			// On an exception, file keeps the value left by the previous call, and that value is
			// returned.
			Log.e("Exception in getFileLocation ", "Exception in getFileLocation " + e.toString());
		}

		return file;
	}
	
	
	/** Returns whether the picture was written; false when the storage or the write fails. */
	public static boolean saveBitmap(Bitmap b,Context context,String ImageName){
		try {
			if (CommanFunction.isSdPresent()) {
				root = Environment.getExternalStorageDirectory();
			} else {
				root = context.getFilesDir();
			}
			if (root.canWrite()){
				dir = new File(root.getAbsoluteFile() + "/"+ParameterUtill.AUDIO_RECORDER_FOLDER);

				if (dir.exists()) {
					file = new File(dir, ImageName);

				}else{
					
					dir.mkdir();
					file = new File(dir, ImageName);

				}
			} else {
				dir = new File(root.getAbsoluteFile() + "/"+ParameterUtill.AUDIO_RECORDER_FOLDER);
			}
			  
		    // Creates the folder if it is still missing, chiefly for the unwritable-root branch
		    // above; mkdirs also creates any missing parents.
		    if (!dir.exists()) {
		        dir.mkdirs();
		    }
		    File imagePath = new File(dir, ImageName);
		    
		    FileOutputStream fos = new FileOutputStream(imagePath);
		 	    
		    try {
			    // JPEG at quality 85 of 100; the finally closes the stream even when compress or
			    // flush throws, and the outer catch turns that into false.
			    boolean saved = b.compress(Bitmap.CompressFormat.JPEG, 85, fos);
			    fos.flush();
			    return saved;
		    } finally {
			    fos.close();
		    }
		    
		} catch (Exception e) {
		    Log.e("Problem in file saving", e+"");
		    return false;
		} 
	}
		
	
	public static boolean isSdPresent() {

		// True only for the read-write mounted state; read-only media and a missing card both
		// count as not present.
		return android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);

	}
	
	/** Function to check internet is available or not*/
	public static boolean haveInternet(Context context) {
	    boolean result = false;
	    
	    ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
	    // Roaming counts as no internet, as does having no active network or one that is not
	    // connected yet.
	    if (networkInfo == null || !networkInfo.isConnected() ||
	        networkInfo.isRoaming()) {
	        result = false;
	    } else {
	        result = true;
	    }
	    
	    return result;
	}
	
	
	public static String CreateImageName(){
		
		// The name comes from the wall-clock millisecond, so two calls in the same millisecond
		// give the same name and the later save replaces the earlier file.
		String ImageName = String.format("%d.jpg", System.currentTimeMillis());
		
		return ImageName;
	}

	/**
	 * Appends fileName to the comma-separated list fileNames: "a.jpg" and "b.jpg" give
	 * "a.jpg,b.jpg"; an empty (or null) list gives just fileName.
	 */
	public static String createCommaSeprateFileName(String fileNames, String fileName) {
		if (checkString(fileNames, "").equals("")) {
			return fileName;
		}
		return fileNames + "," + fileName;
	}
	
	public boolean isTablet(Context context) {
	     // This is an instance method, so it needs an object to call it.
	     boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
	     // Masking screenLayout with SCREENLAYOUT_SIZE_MASK isolates the size bucket; large or
	     // xlarge counts as a tablet, and small, normal or undefined does not.
	     boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
	     return (xlarge || large);
	}
	
	
	public static String checkString(String str,String defaultStr)
	{
		// The comparison ignores case, so "NULL" and "(Null)" also fall back to defaultStr, while
		// whitespace such as " " is returned unchanged.
		if ((str!=null) && (!str.equalsIgnoreCase("")) && (!str.toString().equalsIgnoreCase("null")) && (!str.toString().equalsIgnoreCase("(null)"))) {
			return str;
		}
		else {
			return defaultStr;
		}
	}
	
	
	public static String getCurrentDateTime()
	{
		// Gives yyyy-MM-ddTHH:mm:ss in local time with no zone; the date part and the time part
		// each read the clock separately.
		String mCurrentDateTime = getCurrentDate()+"T"+getCurrentTime();
		
		return  mCurrentDateTime;
	}
	
	
	public static String getCurrentDate()
	{
		
		SimpleDateFormat mDateFormater = new SimpleDateFormat("yyyy-MM-dd");
		
		Calendar c = Calendar.getInstance(); 
		
		String  formatteedDate = mDateFormater.format(c.getTime());
		
		return formatteedDate;
	}

	public static String getCurrentTime()
	{
	
	// HH is the 24-hour clock, so a quarter past two in the afternoon gives 14:15:00.
	SimpleDateFormat mTimeFormater = new SimpleDateFormat("HH:mm:ss");
		
		Calendar c = Calendar.getInstance();
		
		String  formatteedTime = mTimeFormater.format(c.getTime());
		
		return formatteedTime;
	}

	
	
}
