/*
 * Shares text through the system chooser, then closes. The text comes from a notification's typed
 * reply when present, otherwise from the first clipboard item; with neither, it shows a toast
 * instead.
 */
package dalnevio.sendtext;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.RemoteInput;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

public class SendText extends Activity {
    protected void onCreate (Bundle savedInstance) {
        super.onCreate(savedInstance);
        CharSequence message = null;
        NotificationManager notman = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears the notification that launched this activity, along with any other from this app.
        notman.cancelAll();

        // text typed into the notification's "type" action, if any
        Bundle remoteInput = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) remoteInput = RemoteInput.getResultsFromIntent(getIntent());
        // When a reply bundle exists but lacks the key, message stays null and the clipboard is
        // not consulted.
        if (remoteInput != null) {
            message = remoteInput.getCharSequence(getString(R.string.app_name));
        } else {
            ClipboardManager clipman = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipman.hasPrimaryClip() && (clipman.getPrimaryClip().getItemCount() > 0))
                message = clipman.getPrimaryClip().getItemAt(0).coerceToText(this);
        }

        if (message == null) Toast.makeText(this, R.string.clipboardempty, Toast.LENGTH_SHORT).show();
        else share(this, message);
        finish();
    }

    /**
     * Opens the chooser on the message as plain text; SpeakText shares through here too.
     */
    static void share(Activity activity, CharSequence message) {
        // Closes the notification shade so the chooser is not hidden behind it.
        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        Intent sendintent = new Intent(Intent.ACTION_SEND);
        sendintent.putExtra(Intent.EXTRA_TEXT, message.toString());
        sendintent.setType("text/plain");
        // The message itself is the chooser title.
        activity.startActivity(Intent.createChooser(sendintent, message));
    }
}
