/*
 * On a quick settings tile tap, posts a notification with three actions: paste and type open
 * SendText, and speak opens SpeakText. The type action collects text through a remote input that
 * SendText reads back. The tile is then set inactive.
 */
package dalnevio.sendtext;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Context;
import android.content.Intent;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

public class STTileService extends TileService {
    @Override
    public void onClick() {
        super.onClick();
        PendingIntent pasteIntent = PendingIntent.getActivity(this, 0, new Intent(this, SendText.class), PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent speakIntent = PendingIntent.getActivity(this, 0, new Intent(this, SpeakText.class), PendingIntent.FLAG_UPDATE_CURRENT);
        // The result key is the app name string, the same key SendText uses to read the typed
        // text.
        RemoteInput remoteInput = new RemoteInput.Builder(getString(R.string.app_name)).build();
        Notification.Action pasteAction = new Notification.Action.Builder(null, getString(R.string.paste), pasteIntent).build();
        Notification.Action speakAction = new Notification.Action.Builder(null, getString(R.string.speak), speakIntent).build();
        // Reuses pasteIntent; only this action adds remote input results, so SendText falls back
        // to the clipboard when the plain paste action is used.
        Notification.Action typeAction = new Notification.Action.Builder(null, getString(R.string.type), pasteIntent).addRemoteInput(remoteInput).build();
        Notification.Builder builder = new Notification.Builder(this);
        builder.setPriority(Notification.PRIORITY_MAX);
        builder.setSmallIcon(R.drawable.ic_insert_comment_black_48dp);
        builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        builder.setCategory(Notification.CATEGORY_MESSAGE);
        builder.setVibrate(new long[]{0});
        builder.setActions(pasteAction, speakAction, typeAction);
        Notification notification = builder.build();
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 0 is shared with ClipboardNotifier, so this replaces its notification.
        notificationManager.notify(0, notification);
        getQsTile().setState(Tile.STATE_INACTIVE);
        getQsTile().updateTile();
    }
}
