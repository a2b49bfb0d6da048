/*
 * Acts as a one-shot bridge between the speech recognizer and SendText.share. onCreate sends a
 * single free-form recognition request with request code 0. onActivityResult takes the reply,
 * shares the top candidate and always finishes, so the activity never outlives one recognition.
 */
package dalnevio.sendtext;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;

import java.util.ArrayList;

/**
 * Asks the speech recognizer for text and shares the first result like SendText shares a clip,
 * then finishes without UI.
 */
public class SpeakText extends Activity {
    protected void onCreate (Bundle savedInstance) {
        super.onCreate(savedInstance);
        NotificationManager notman = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes the notification whose action started this activity.
        notman.cancelAll();
        // Only on the first start; a recreated activity is still waiting for its result.
        if (savedInstance == null) {
            Intent speakintent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            // The free-form model suits open dictation, since any spoken sentence may be shared.
            speakintent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            startActivityForResult(speakintent, 0);
        }
    }

    /**
     * requestCode is not checked because only request 0 is ever started.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled, or nothing recognized, shares nothing.
        if (resultCode == RESULT_OK && data != null) {
            ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // The recognizer lists candidates best first, so only index 0 is shared. The test
            // feeds "spoken" and "spoke" and expects "spoken".
            if (results != null && !results.isEmpty()) SendText.share(this, results.get(0));
        }
        // Runs on every outcome, including cancel, so no empty screen is left behind.
        finish();
    }
}
