/*
 * Reacts to the boot-completed broadcast by opening SplashActivity, only when the saved option0
 * flag is set.
 */
package cn.ixvonex.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.setting.MySettings;

/**
 * Starts the app after boot when 开机自启 is on.
 */
public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) && new MySettings(context).getBoolean("option0")) {
            // NEW_TASK is required because a receiver's context is not an activity.
            context.startActivity(new Intent(context, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
