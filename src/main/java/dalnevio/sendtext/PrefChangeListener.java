/*
 * Mirrors a stored flag change onto Info's switch, detaching the switch's listener during the
 * update so the change is not written back and broadcast again.
 */
package dalnevio.sendtext;

import android.content.SharedPreferences;

class PrefChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    final Info owner;

    PrefChangeListener(Info owner) {
        this.owner = owner;
    }

    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        owner.enabledSwitch.setOnCheckedChangeListener(null);
        owner.enabledSwitch.setChecked(prefs.getBoolean(key, false));
        owner.enabledSwitch.setOnCheckedChangeListener(owner.checkListener);
    }
}
