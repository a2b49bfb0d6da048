/*
 * Settings screen with one switch for clipboard watching. onStart copies the stored flag into the
 * switch before attaching EnabledSwitchListener, and registers PrefChangeListener so changes made
 * elsewhere, such as by DisableClipboard, show while the screen is visible; onStop unregisters it.
 * Help text and images for Marshmallow and Nougat are hidden on older releases.
 */
package dalnevio.sendtext;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

public class Info extends Activity {
    Switch enabledSwitch;

    CompoundButton.OnCheckedChangeListener checkListener = new EnabledSwitchListener(this);
    /**
     * Held in a field because SharedPreferences does not keep a strong reference to registered
     * listeners.
     */
    SharedPreferences.OnSharedPreferenceChangeListener prefListener = new PrefChangeListener(this);

    /**
     * Below API 23 (M) the Marshmallow text, image and divider are removed from the layout.
     */
    private void hideMarshmallowViews() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            findViewById(R.id.infomarshmallow).setVisibility(View.GONE);
            findViewById(R.id.imagemarshmallow).setVisibility(View.GONE);
            findViewById(R.id.dividermarshmallow).setVisibility(View.GONE);
        }
    }
    private void hideNougatViews() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            findViewById(R.id.infonougat).setVisibility(View.GONE);
            findViewById(R.id.imagenougat).setVisibility(View.GONE);
            findViewById(R.id.dividernougat).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info);
        // Stays empty if the package lookup fails, so the title still formats.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // The header string takes the app name and then the version.
        setTitle(String.format(getString(R.string.header), getString(R.string.app_name), version));
        enabledSwitch = findViewById(R.id.enabled);
        ((TextView) findViewById(R.id.infojellybean)).setTextIsSelectable(true);
        ((TextView) findViewById(R.id.infonougat)).setTextIsSelectable(true);
        ((TextView) findViewById(R.id.infomarshmallow)).setTextIsSelectable(true);
        hideMarshmallowViews();
        hideNougatViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set before the listener is attached, so restoring the saved state does not write it back
        // or broadcast.
        enabledSwitch.setChecked(getSharedPreferences(BootReceiver.prefFileName, MODE_PRIVATE).getBoolean(BootReceiver.prefFileName, false));
        enabledSwitch.setOnCheckedChangeListener(checkListener);
        getSharedPreferences(BootReceiver.prefFileName, MODE_PRIVATE).registerOnSharedPreferenceChangeListener(prefListener);
    }
    @Override
    protected void onStop() {
        super.onStop();
        getSharedPreferences(BootReceiver.prefFileName, MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(prefListener);
    }

    /**
     * Opens this app's store page through the market scheme.
     */
    public void postcomment(View v) {
        Intent store = new Intent(Intent.ACTION_VIEW);
        store.setData(Uri.parse("market://details?id=" + getPackageName()));
        startActivity(store);
    }
}
