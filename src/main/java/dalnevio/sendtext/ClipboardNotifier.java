/*
 * Reacts to each primary clipboard change by posting a notification that shows the copied text. It
 * reads the clip through the context BootReceiver stored, so BootReceiver must have handled a
 * broadcast first; that is where this listener gets registered. Tapping the notification opens
 * SendText, and its action opens DisableClipboard.
 */
package dalnevio.sendtext;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

final class ClipboardNotifier implements ClipboardManager.OnPrimaryClipChangedListener {
    public void onPrimaryClipChanged() {
        CharSequence message = null;
        ClipboardManager clipman = (ClipboardManager) BootReceiver.context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the first item is used; a missing or empty clip leaves message null and nothing is
        // posted.
        if (clipman.hasPrimaryClip() && (clipman.getPrimaryClip().getItemCount() > 0))
            message = clipman.getPrimaryClip().getItemAt(0).coerceToText(BootReceiver.context);
        if (message != null) {
            NotificationManager notman = (NotificationManager) BootReceiver.context.getSystemService(Context.NOTIFICATION_SERVICE);
            PendingIntent pasteIntent = PendingIntent.getActivity(BootReceiver.context, 0, new Intent(BootReceiver.context, SendText.class), PendingIntent.FLAG_UPDATE_CURRENT);
            Notification.Builder notbuild = new Notification.Builder(BootReceiver.context);
            notbuild.setPriority(Notification.PRIORITY_MAX);
            PendingIntent disableIntent = PendingIntent.getActivity(BootReceiver.context, 0, new Intent(BootReceiver.context, DisableClipboard.class), PendingIntent.FLAG_UPDATE_CURRENT);
            notbuild.setContentTitle(BootReceiver.context.getString(R.string.taptoshare));
            // Below Android N the action is added with addAction, plus a ticker and the white
            // icon; from N on, setActions replaces the action list and the black icon is used.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                notbuild.addAction(0, BootReceiver.context.getString(R.string.disableclipboard), disableIntent);
                notbuild.setTicker(BootReceiver.context.getString(R.string.taptoshare));
                notbuild.setSmallIcon(R.drawable.ic_comment_white_48dp);
            } else {
                notbuild.setActions(new Notification.Action.Builder(null, BootReceiver.context.getString(R.string.disableclipboard), disableIntent).build());
                notbuild.setSmallIcon(R.drawable.ic_insert_comment_black_48dp);
            }
            notbuild.setStyle(new Notification.BigTextStyle().bigText(message));
            notbuild.setAutoCancel(true);
            notbuild.setVibrate(new long[]{0});
            notbuild.setContentIntent(pasteIntent);
            // Id 0 is also used by STTileService, so each posting replaces the other's
            // notification.
            notman.notify(0, notbuild.build());
        }
    }
}
