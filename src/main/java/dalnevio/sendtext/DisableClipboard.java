/*
 * Turns clipboard watching off without showing a screen: it clears notifications, stores false and
 * broadcasts so BootReceiver removes the listener.
 */
package dalnevio.sendtext;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class DisableClipboard extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        NotificationManager notman = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notman.cancelAll();
        // commit writes synchronously, so the flag is already false when BootReceiver reads it.
        getSharedPreferences(BootReceiver.prefFileName, MODE_PRIVATE).edit().putBoolean(BootReceiver.prefFileName, false).commit();
        sendBroadcast(new Intent(this, BootReceiver.class));
        finish();
    }
}
