/*
 * Builds a settings screen in code with three checkboxes. Two are map preferences kept by
 * MapHelper under string keys. The third is the SDK's push-notification switch. Each box writes
 * its new state back as soon as it is toggled.
 */
package com.obvefen.mplaces.view.settings;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.obvefen.api.BaseActivity;
import com.obvefen.api.ObveFen;
import com.obvefen.mplaces.R;
import com.obvefen.mplaces.ui.MapHelper;

/**
 * Settings: geofencing, showing the fences on the map, and push notifications.
 */
public class SettingsActivity extends BaseActivity {
    CheckBox geofenceEnable;
    CheckBox showGeofences;
    CheckBox pushEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The keys are the MapHelper preference names, and the same key is used both to read and
        // to write.
        geofenceEnable = preference(layout, R.string.settings_geofence_enable, "geofence_enable");
        showGeofences = preference(layout, R.string.settings_show_geofence_on_map, "show_geofence_on_map");
        pushEnabled = new CheckBox(this);
        pushEnabled.setText(R.string.settings_push_enabled);
        // The box is checked before its listener is attached, so showing the stored value does not
        // write it back.
        pushEnabled.setChecked(ObveFen.getInstance().getMessageManager().isPushNotificationEnabled(this));
        pushEnabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // Passes the activity as context along with the new state.
                ObveFen.getInstance().getMessageManager().setPushNotificationEnabled(checked, SettingsActivity.this);
            }
        });
        layout.addView(pushEnabled);
        setContentView(layout);
    }

    /**
     * Reads the stored value into a new box and then attaches a listener that saves every change
     * under the same key. The box is added to the layout and returned.
     */
    private CheckBox preference(LinearLayout layout, int label, final String key) {
        CheckBox box = new CheckBox(this);
        box.setText(label);
        box.setChecked(MapHelper.getBooleanPref(key));
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                MapHelper.setBooleanPref(key, checked);
            }
        });
        layout.addView(box);
        return box;
    }
}
