/*
 * Switches clipboard watching on or off: each received broadcast reads the stored flag and adds or
 * removes the shared ClipboardNotifier on the clipboard service, keeping the context the notifier
 * uses.
 */
package dalnevio.sendtext;

import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class BootReceiver extends BroadcastReceiver {
    static Context context;
    public static String prefFileName = "cliplisteneron";
    /**
     * A single static instance, so a later removal detaches the same object an earlier call added.
     */
    static ClipboardManager.OnPrimaryClipChangedListener clipListener = new ClipboardNotifier();

    @Override
    public void onReceive(Context context, Intent intent) {
        BootReceiver.context = context;
        ClipboardManager clipman = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        SharedPreferences prefs = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        if (prefs.getBoolean(prefFileName, false))
            clipman.addPrimaryClipChangedListener(clipListener);
        else
            clipman.removePrimaryClipChangedListener(clipListener);
    }
}
