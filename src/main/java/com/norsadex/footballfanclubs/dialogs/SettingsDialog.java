/*
 * Binds two switches to the sound and music flags in AppSettings, storing each change at once, and
 * closes on the close button.
 */
package com.norsadex.footballfanclubs.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.norsadex.footballfanclubs.R;
import com.norsadex.footballfanclubs.listeners.ButtonListener;
import com.norsadex.footballfanclubs.utils.AppSettings;

public class SettingsDialog extends Dialog implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private final AppSettings settings;

    public SettingsDialog(Context context, ButtonListener listener) {
        super(context);
        settings = AppSettings.getInstance(context);
        setContentView(R.layout.dialog_settings);
        Switch sound = findViewById(R.id.switch_sound);
        Switch music = findViewById(R.id.switch_music);
        // Initial states are set before the listeners attach, so loading them writes nothing back.
        sound.setChecked(settings.isSoundEnabled());
        music.setChecked(settings.isMusicEnabled());
        sound.setOnCheckedChangeListener(this);
        music.setOnCheckedChangeListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // Any switch other than the sound one is treated as the music switch.
        if (button.getId() == R.id.switch_sound) {
            settings.setSoundEnabled(checked);
        } else {
            settings.setMusicEnabled(checked);
        }
    }

    @Override
    public void onClick(View view) {
        // Closing needs no save step because toggles were already stored.
        dismiss();
    }
}
