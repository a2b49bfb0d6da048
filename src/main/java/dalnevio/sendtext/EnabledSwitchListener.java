/*
 * Saves Info's switch position as the clipboard-watching flag, clears posted notifications and
 * broadcasts so BootReceiver adds or removes the listener to match.
 */
package dalnevio.sendtext;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CompoundButton;

class EnabledSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final Info owner;

    EnabledSwitchListener(Info owner) {
        this.owner = owner;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        NotificationManager notman = (NotificationManager) owner.getSystemService(Context.NOTIFICATION_SERVICE);
        notman.cancelAll();
        // Written with commit so the value is stored before the broadcast is handled.
        owner.getSharedPreferences(BootReceiver.prefFileName, Context.MODE_PRIVATE).edit().putBoolean(BootReceiver.prefFileName, isChecked).commit();
        owner.sendBroadcast(new Intent(owner, BootReceiver.class));
    }
}
