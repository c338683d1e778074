/*
 * Handles push broadcasts by the integer "action" in their extras. Action 10001 carries a byte
 * payload. It is decoded to text and, if it is JSON with an "Info" object, posted as a
 * notification whose tap opens YY_DetailsActivity with Info's "YYBH" as extra "bh". Action 10002
 * saves the assigned client id to private preferences. onReceive sets mContext before anything
 * else, and the notification builders depend on it.
 */
package com.hm.op.mf_app_employee;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.hm.op.mf_app.ActivityUI.YY.YY_DetailsActivity;
import com.hm.op.mf_app.Utils.ToolsUtils;

public class PushDemoReceiver  extends BroadcastReceiver {

	
	/**
	 * Overwritten on every onReceive call and read by both notification methods, so they work only
	 * after onReceive has run.
	 */
	private Context mContext;
	
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
	@Override
	public void onReceive(Context context, Intent intent) {
		mContext=context;
        Bundle bundle = intent.getExtras();
        Log.e("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));
        // The client id stored under "CID" is read back from this file.
        mSharedPreferences=context.getSharedPreferences("MKMF_DM.xml", Context.MODE_PRIVATE);
         mEditor=mSharedPreferences.edit();
        // getInt returns 0 when "action" is absent. That, and any value other than 10001 or 10002,
        // reaches default and does nothing.
        switch (bundle.getInt("action")) {
            // message payload received
            case 10001:
                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");

                byte[] payload = bundle.getByteArray("payload");
                if (payload != null) {
                    // Decodes with the platform default charset.
                    String data = new String(payload);
                    
                    Log.e("GetuiSdkDemo", "Got Payload:" + data);
                   
                    
                    	notification(data);
                    
                                        
                }
                break;

            // client id assigned
            case 10002:
                	 String cid = bundle.getString("clientid");
                	 ToolsUtils.showLog("服务器需要的CID：", cid);
                	 mEditor.putString("CID", cid);
                	 // commit writes synchronously, so "CID" is stored before onReceive returns.
                	 mEditor.commit();
                break;
            default:
                break;
        }

    }

	private void notification(String str)
	{
			// Payload must be a JSON object with an "Info" object holding "YYBH"; any other
			// payload posts no notification.
			JSONObject jsonObject;
			JSONObject info;
			try {
				jsonObject=JSONObject.parseObject(str);
				info=jsonObject.getJSONObject("Info");
			} catch (RuntimeException e) {
				return;
			}
			// A missing or JSON-null "Info" gives null here.
			if (info == null) {
				return;
			}
	    
	        String ns = Context.NOTIFICATION_SERVICE;
	    	NotificationManager mNotificationManager =(NotificationManager) mContext.getSystemService(ns);

	        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext)
	        	    .setContentText(jsonObject.getString("ActionName"))
	        	    .setTicker("新消息通知")
	        	    .setWhen(System.currentTimeMillis())
	        	    .setContentTitle("消息")
	        	    .setPriority(Notification.PRIORITY_DEFAULT)
	        	    .setAutoCancel(true)
	        	    .setOngoing(false)
	        	    .setDefaults(Notification.DEFAULT_ALL)
	        	    .setSmallIcon(R.drawable.icon);
	        long when = System.currentTimeMillis();
	        // Casting keeps the low 32 bits of the milliseconds. For example, 1000000000000
	        // becomes -727379968. Two posts in the same millisecond share an id, so the second
	        // replaces the first.
	        int id = (int) when;
	    	// The id doubles as the request code, so each notification gets its own PendingIntent.
	    	// FLAG_UPDATE_CURRENT then cannot rewrite an earlier notification's "bh".
	    	PendingIntent contentIntent = PendingIntent.getActivity(mContext, id,new Intent(mContext, YY_DetailsActivity.class)
	    												.putExtra("bh", info.getString("YYBH")),
	    												PendingIntent.FLAG_UPDATE_CURRENT);

	    	mBuilder.setContentIntent(contentIntent);

	    	mNotificationManager.notify(id, mBuilder.build());

	}
    /**
     * Builds a similar notification with the deprecated Notification constructor and no error
     * handling. A parse failure or a missing "Info" throws instead of returning.
     */
    private void generateNotification(String str) {
    	JSONObject jsonObject=JSONObject.parseObject(str);
    	JSONObject  info=jsonObject.getJSONObject("Info");
    	int icon = R.drawable.icon;
		long when = System.currentTimeMillis();
		NotificationManager mNotificationManager =(NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = new Notification(icon,
				jsonObject.getString("ActionName"), when);

		CharSequence contentTitle = 

		mContext.getString(R.string.app_name);
		CharSequence contentText = jsonObject.getString("ActionName");
		Intent notificationIntent = new Intent(mContext,
				YY_DetailsActivity.class).putExtra("bh", info.getString("YYBH"));
		// Request code 0 is shared by every call here. With FLAG_UPDATE_CURRENT, the newest "bh"
		// replaces the extra in earlier pending intents from this method.
		PendingIntent contentIntent = PendingIntent.getActivity(mContext,
				0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = contentIntent;
		
		// Title and text are placed in extras because the constructor only sets icon, ticker and
		// time.
		notification.extras.putCharSequence(Notification.EXTRA_TITLE, contentTitle);
		notification.extras.putCharSequence(Notification.EXTRA_TEXT, contentText);
		// Removes the notification once the user taps it.
		notification.flags|=Notification.FLAG_AUTO_CANCEL;
		int id = (int) when;
		mNotificationManager.notify(id, notification);
     
    }
}
