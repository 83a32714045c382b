/*
 * Turns a broadcast carrying a "pushMsg" extra into a system notification with the app's icon,
 * default sound and the message as ticker and body text. Tapping it opens the app's launch
 * activity. Before posting, it stores "isPush" as "true" in the "deepsea" preferences.
 */
package qs921.deepsea.pushBroadcast;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import qs921.deepsea.util.Utils;

public class MyPushReceiver extends BroadcastReceiver {	
	private Context context;
	private NotificationManager notificationManager;	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		this.context = context;
		String pushMessage = intent.getExtras().getString(
				"pushMsg");
		int icon = Utils.getAppIcon(context);			
		notificationManager = (NotificationManager) this.context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification();

		// Auto-cancel removes the notification once the user taps it.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.tickerText = pushMessage;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.icon = icon;
		// If building the launch intent or storing the flag throws, the notification is still
		// posted, but without a tap action or body text.
		try {
			Intent launchIntent = context.getPackageManager()
					.getLaunchIntentForPackage(context.getPackageName());
			Utils.setSharedPreferences("deepsea", "isPush", "true", context);		
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
					launchIntent, 0);
			notification.contentIntent = contentIntent;
			notification.extras.putCharSequence(Notification.EXTRA_TEXT, pushMessage);
		} catch (Exception e) {
			
		}

		// The fixed id 2 makes each new push replace the previous one instead of stacking.
		notificationManager.notify(2, notification);

	}

}
