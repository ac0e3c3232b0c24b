/*
 * Handles incoming push intents on the service's worker thread. onHandleIntent copies the message
 * and its content, badge, id and type extras into instance fields, classifies the intent with
 * GoogleCloudMessaging, and for send-error, deleted or normal messages calls sendNotification.
 * sendNotification reads those fields back, so it must run only after they are set, and builds a
 * notification whose tap reopens MainView with the same extras. The static NOTIFICATION_ID counter
 * gives each notification its own pending-intent request code and notification id.
 */
package com.galviNix.utilityPackage.notificationClasses;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.galviNix.CTArezzo.R;
import com.galviNix.homeClasses.MainView;
import com.galviNix.utilityPackage.baseApplication.ActivityBase;

public class GcmIntentService extends IntentService {
	
    /**
     * Static, so shared by all instances; incremented once per notification and reset to 0 when it
     * reaches Integer.MAX_VALUE.
     */
    public static Integer NOTIFICATION_ID = 1;
	
    private NotificationManager mNotificationManager;
    NotificationCompat.Builder builder;
    Context context;

    public GcmIntentService() 
    {
        super("GcmIntentService");
    }
    /**
     * Set per intent in onHandleIntent and read by sendNotification; because IntentService handles
     * intents one at a time, each notification sees the values of its own intent.
     */
    String badge,idContents,id,type;

    
    @Override
    protected void onHandleIntent(Intent intent) 
    {	
        Bundle extras = intent.getExtras();
        
        String  msg="";
       if (intent.getStringExtra("message")!=null) {
		 // Drops the first two and last two characters: a 9-character value such as "xxhelloyy"
		 // gives substring(2, 7), "hello".
		 msg = intent.getStringExtra("message").substring(2,intent.getStringExtra("message").length()-2);
		}
       
       idContents = intent.getStringExtra("idContenuto");
       
        badge = intent.getStringExtra("badge");
        id = intent.getStringExtra("id");
        type = intent.getStringExtra("tipo");
        
        
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        
         ActivityBase.logVerbose("NOTIFICATION", "incoming message "+msg+" badge "+badge+" idContenuto "+idContents);
        
        // With empty extras no branch runs and nothing is shown, but the completion call below
        // still runs.
        if (!extras.isEmpty()) 
        {  // has effect of unparcelling Bundle
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) 
            {
                // The error and deleted cases show a localized prefix followed by the whole extras
                // bundle as text.
                sendNotification(getApplicationContext().getString(R.string.push_send_error) + extras.toString());
            } 
            else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) 
            {
                sendNotification(getApplicationContext().getString(R.string.push_delate_error) + extras.toString());
            } 
            else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) 
            {
                sendNotification(msg);
            }
        }
        
        // Placed after all branches so it runs for every handled intent, whatever its message
        // type.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    private void sendNotification(String msg) 
    {
        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

       
        Intent myintent = new Intent(this, MainView.class);
        myintent.putExtra("message", msg);
        myintent.putExtra("idContents", idContents);
		myintent.putExtra("badge", badge);
		myintent.putExtra("id", id);
		myintent.putExtra("type", type);
		// SINGLE_TOP with CLEAR_TOP lets an existing MainView in the task receive this intent
		// instead of stacking another copy.
		myintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP); 
		MainView.openPush();
        

      
        // Post-increment: the request code is the current counter, e.g. 1, and the counter becomes
        // 2; distinct request codes keep FLAG_UPDATE_CURRENT from overwriting the extras of an
        // earlier notification's intent.
        PendingIntent contentIntent = PendingIntent.getActivity(
        		getApplicationContext(), 
                NOTIFICATION_ID++, 
                myintent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(getNotificationIcon())
                        .setContentTitle(getString(R.string.app_name))
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                        .setContentText(msg)
                        .setAutoCancel(true)
                        .setContentIntent(contentIntent);

         Notification not = mBuilder.build();
         // Defaults are added after build, so system lights, vibration and sound apply on top of
         // the builder settings.
         not.defaults |= Notification.DEFAULT_LIGHTS;
         not.defaults |= Notification.DEFAULT_VIBRATE;
         not.defaults |= Notification.DEFAULT_SOUND;
        
         // Posted under the already incremented value, e.g. 2 for request code 1; distinct ids
         // keep earlier notifications visible.
         mNotificationManager.notify(NOTIFICATION_ID, not);	
        
        // controllo nel caso le notifiche superino il tetto max e in tal caso riparto da 0
        if (NOTIFICATION_ID >= Integer.MAX_VALUE) {
        	NOTIFICATION_ID = 0;
		    }
    }
    
    private int getNotificationIcon() {
        // API 21 and later get the white icon variant.
        boolean whiteIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        return whiteIcon ? R.drawable.ic_launcher_white : R.drawable.ic_launcher;
    }
}
