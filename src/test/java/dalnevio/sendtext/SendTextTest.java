/*
 * Robolectric tests run the app's activities, tile service, boot receiver and notifications in one
 * process and check what each one posts, broadcasts or starts. The helpers at the top launch Info
 * the way the launcher does, open activities from the intents saved in notification
 * PendingIntents, and change the clipboard or the switch. They idle the main looper after each
 * change so that queued callbacks have run. The on/off flag in SharedPreferences is shared state
 * that tests preset or read back, and every notification check reads id 0.
 */
package dalnevio.sendtext;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.service.quicksettings.Tile;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SendTextTest {
    final Application app = RuntimeEnvironment.getApplication();
    final ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
    final NotificationManager notman = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * The flag is stored under a key equal to the file name itself, and the tests read and write
     * it that way.
     */
    final SharedPreferences prefs = app.getSharedPreferences(BootReceiver.prefFileName, Context.MODE_PRIVATE);

    /** Starts the manifest's launcher activity, as the launcher does. */
    Info launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Info.class.getName(), launcher.getComponent().getClassName());
        // setup() runs the lifecycle through resume, so the switch and the views are bound before
        // tests touch them.
        return Robolectric.buildActivity(Info.class, launcher).setup().get();
    }

    /** Starts the activity that a notification's PendingIntent names. */
    <T extends Activity> T start(Class<T> activity, PendingIntent pending) {
        Intent intent = shadowOf(pending).getSavedIntent();
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        // Only create() runs, because these activities do their work in onCreate and then finish
        // or wait for a result.
        return Robolectric.buildActivity(activity, intent).create().get();
    }

    void copy(String text) {
        clipboard.setPrimaryClip(ClipData.newPlainText("", text));
        // Clipboard listeners are called through the main looper, so idling it runs them before
        // the test inspects notifications.
        shadowOf(getMainLooper()).idle();
    }

    void turn(Info info, boolean on) {
        info.enabledSwitch.setChecked(on);
        // Idling lets the switch's change listener finish its preference write, listener
        // registration and broadcasts.
        shadowOf(getMainLooper()).idle();
    }

    Notification posted() {
        // Returns null when nothing is currently shown under id 0, which is how tests detect a
        // cleared notification.
        return shadowOf(notman).getNotification(0);
    }

    Notification tile() {
        STTileService service = Robolectric.buildService(STTileService.class).create().get();
        // The tile is set active first, so the click must flip it to inactive and post the
        // notification with its actions.
        service.getQsTile().setState(Tile.STATE_ACTIVE);
        service.onClick();
        assertEquals(Tile.STATE_INACTIVE, service.getQsTile().getState());
        return posted();
    }

    /** Asserts that the activity closed the shade and shared the text through the chooser, titled with that text. */
    void assertShared(String text, Activity activity) {
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // Only the most recent broadcast is checked, so the shade-closing broadcast must be the
        // last one sent before sharing.
        assertEquals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS, broadcasts.get(broadcasts.size() - 1).getAction());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(text, chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
        // A finished share must also remove the notification and finish the activity.
        assertNull(posted());
        assertTrue(activity.isFinishing());
    }

    long broadcastsToBootReceiver() {
        // Counts only explicit broadcasts addressed to BootReceiver. Implicit ones such as
        // boot-completed have a null component and are skipped by the null check.
        return shadowOf(app).getBroadcastIntents().stream().filter(i -> i.getComponent() != null
                && i.getComponent().getClassName().equals(BootReceiver.class.getName())).count();
    }

    @Test
    public void launcherOpensInfoWithTitleAndStoredSwitch() {
        // The flag is preset before launch, so the checked switch can only come from Info reading
        // the stored state.
        prefs.edit().putBoolean(BootReceiver.prefFileName, true).commit();
        Info info = launch();
        System.out.println("Info: title \"" + info.getTitle() + "\", switch on: " + info.enabledSwitch.isChecked());
        assertEquals("Send Text 1.0", info.getTitle().toString());
        assertTrue(info.enabledSwitch.isChecked());
        // All three sections must be visible at the test SDK level and their text selectable for
        // copying.
        for (int id : new int[]{R.id.infojellybean, R.id.infomarshmallow, R.id.infonougat}) {
            assertTrue(info.<TextView>findViewById(id).isTextSelectable());
            assertEquals(View.VISIBLE, info.findViewById(id).getVisibility());
        }
    }

    @Test
    public void sectionsAreHiddenBelowTheirApi() {
        int sdk = Build.VERSION.SDK_INT;
        // Faking API 22 overwrites the static field. The finally block restores it so later tests
        // in the same process see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        try {
            Info info = launch();
            // No flag is stored in this test, so the switch defaults to off.
            assertFalse(info.enabledSwitch.isChecked());
            // Marshmallow and Nougat sections, with their images and dividers, must be gone below
            // their API levels.
            for (int id : new int[]{R.id.infomarshmallow, R.id.imagemarshmallow, R.id.dividermarshmallow,
                    R.id.infonougat, R.id.imagenougat, R.id.dividernougat})
                assertEquals(View.GONE, info.findViewById(id).getVisibility());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void switchAddsAndRemovesClipboardListener() {
        Info info = launch();
        turn(info, true);
        assertTrue(prefs.getBoolean(BootReceiver.prefFileName, false));
        copy("on");
        assertNotNull(posted());
        turn(info, false);
        // Turning the switch off must also clear the notification already posted.
        assertNull(posted());
        assertFalse(prefs.getBoolean(BootReceiver.prefFileName, true));
        copy("off");
        // The listener is detached, so a new copy posts nothing.
        assertNull(posted());
    }

    @Test
    public void copyPostsNotification() {
        turn(launch(), true);
        copy("hello");
        Notification notification = posted();
        assertEquals(app.getString(R.string.taptoshare), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("hello", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals(app.getString(R.string.disableclipboard), notification.actions[0].title.toString());
        // Auto-cancel removes the notification when it is tapped.
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals(SendText.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void tapSharesClip() {
        turn(launch(), true);
        copy("hello");
        SendText sendText = start(SendText.class, posted().contentIntent);
        assertShared("hello", sendText);
    }

    @Test
    public void emptyClipboardShowsToastAndSharesNothing() {
        // Started directly with nothing copied, so the clipboard is empty and onCreate must fall
        // back to a toast.
        SendText sendText = Robolectric.buildActivity(SendText.class).create().get();
        assertEquals(app.getString(R.string.clipboardempty), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(sendText).getNextStartedActivity());
    }

    @Test
    public void disableActionTurnsOffAndSyncsSwitchWithoutWritingBack() {
        Info info = launch();
        turn(info, true);
        copy("x");
        // Fires the notification's first action, which names DisableClipboard.
        start(DisableClipboard.class, posted().actions[0].actionIntent);
        shadowOf(getMainLooper()).idle();
        assertNull(posted());
        assertFalse(prefs.getBoolean(BootReceiver.prefFileName, true));
        assertFalse(info.enabledSwitch.isChecked());
        // Exactly two broadcasts are expected: one from turning on and one from the disable
        // action. If syncing the switch fired its listener again, a third would fail this.
        assertEquals(2, broadcastsToBootReceiver());
        copy("y");
        assertNull(posted());
    }

    @Test
    public void bootAttachesListenerWhenOn() {
        prefs.edit().putBoolean(BootReceiver.prefFileName, true).commit();
        // An implicit boot broadcast reaches manifest receivers, and the idle lets the receiver
        // attach the listener.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(getMainLooper()).idle();
        copy("boot");
        assertNotNull(posted());
    }

    @Test
    public void tileOffersPasteSpeakAndType() {
        Notification.Action[] actions = tile().actions;
        // The action order is fixed: Paste, Speak, Type, matched by index below.
        assertEquals(Arrays.asList("Paste", "Speak", "Type"), Arrays.asList(actions[0].title.toString(), actions[1].title.toString(), actions[2].title.toString()));
        assertEquals(SendText.class.getName(), shadowOf(actions[0].actionIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(SpeakText.class.getName(), shadowOf(actions[1].actionIntent).getSavedIntent().getComponent().getClassName());
        // The Type action's remote input key is the app name string, which
        // typedTextIsSharedBeforeClip relies on.
        assertEquals(app.getString(R.string.app_name), actions[2].getRemoteInputs()[0].getResultKey());
    }

    @Test
    public void typedTextIsSharedBeforeClip() {
        // A clip is present, so sharing "typed" proves typed input takes priority over the
        // clipboard.
        copy("clip");
        Notification.Action type = tile().actions[2];
        Intent intent = shadowOf(type.actionIntent).getSavedIntent();
        Bundle typed = new Bundle();
        typed.putCharSequence(app.getString(R.string.app_name), "typed");
        // Attaches the reply to the saved intent, as the system does when the user types, before
        // start reads that intent.
        RemoteInput.addResultsToIntent(type.getRemoteInputs(), intent, typed);
        assertShared("typed", start(SendText.class, type.actionIntent));
    }

    @Test
    public void spokenTextIsShared() {
        SpeakText speakText = start(SpeakText.class, tile().actions[1].actionIntent);
        Intent recognize = shadowOf(speakText).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognize.getAction());
        assertEquals(RecognizerIntent.LANGUAGE_MODEL_FREE_FORM, recognize.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL));
        // Two candidates are supplied, and only the first, "spoken", may be shared.
        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("spoken", "spoke")));
        shadowOf(speakText).receiveResult(recognize, Activity.RESULT_OK, result);
        assertShared("spoken", speakText);
    }

    @Test
    public void cancelledSpeechSharesNothing() {
        // Built without a PendingIntent, since only the result handling is under test.
        SpeakText speakText = Robolectric.buildActivity(SpeakText.class).create().get();
        Intent recognize = shadowOf(speakText).getNextStartedActivityForResult().intent;
        shadowOf(speakText).receiveResult(recognize, Activity.RESULT_CANCELED, null);
        // Drains every started activity. Only the recognizer request may appear, so a chooser here
        // would fail the test.
        for (Intent started; (started = shadowOf(speakText).getNextStartedActivity()) != null; )
            assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, started.getAction());
        assertTrue(speakText.isFinishing());
    }

    @Test
    public void postCommentOpensStorePage() {
        Info info = launch();
        ArrayList<View> buttons = new ArrayList<>();
        info.getWindow().getDecorView().findViewsWithText(buttons, app.getString(R.string.postcomment), View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        Intent store = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store URI names the app's own package id.
        assertEquals("market://details?id=dalnevio.sendtext", store.getDataString());
    }
}
