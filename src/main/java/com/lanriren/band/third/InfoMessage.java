/*
 * Shows short text notices from any thread by posting the work to the main looper. One shared
 * Toast is created on first use and then reused: its text and duration are replaced and it is
 * shown again, so a new message takes the place of the previous one.
 */
package com.lanriren.band.third;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

public class InfoMessage {
	private static Toast toast;
	private static Handler handler = new Handler(Looper.getMainLooper());
	private static Object synObj = new Object();
	
	private static int sysVersion = Integer.parseInt(Build.VERSION.SDK);
	
	public static void showMessage(Context context, String text){
		showMessage(context, text, Toast.LENGTH_SHORT);
	}
	
	public static void showMessage(Context context, int resid){
		showMessage(context, context.getResources().getString(resid), Toast.LENGTH_SHORT);
	}
	
	public static void showMessage(final Context context,final String msg, final int duration){
		handler.post(new Runnable() {
			@Override
			public void run() {
				synchronized(synObj) {
					if(toast != null) {
						// On API level 15 and below, the existing toast is cancelled before it is
						// updated and shown again.
						if(sysVersion <= Build.VERSION_CODES.ICE_CREAM_SANDWICH) 
							toast.cancel();
						toast.setText(msg);
						toast.setDuration(duration);
					} else {
						toast = Toast.makeText(context,msg, duration);
						toast.setGravity(Gravity.BOTTOM, 0, 0);
					}
			        toast.show();
			   }
 		   }
		});
	}
}
