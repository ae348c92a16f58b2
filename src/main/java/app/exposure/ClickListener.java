/*
 * Turns a click on an exposure toggle button into a setting change. It reads the seek bar's
 * setting type and builds an AutoModeSetting (kind 0) or an AutoLockModeSetting (other kinds) from
 * the toggle's checked state. It then passes that setting to the seek bar's onValueChanged
 * callback.
 */
package app.exposure;

import android.view.View;
import android.widget.ToggleButton;

import app.lambdas.Function1;

import com.evrerex.oneleicaapp.widget.ExposureSeekBar;

import net.grandcentrix.libleica.SettingType;

public final class ClickListener implements View.OnClickListener {

    public final int kind;
    public final ExposureSeekBar seekBar;
    public final ToggleButton toggle;

    public ClickListener(ExposureSeekBar seekBar, ToggleButton toggle, int kind) {
        this.kind = kind;
        this.seekBar = seekBar;
        this.toggle = toggle;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                ExposureSeekBar seekBar = this.seekBar;
                ExposureSeekData data = seekBar.seekData;
                // The click is dropped silently if there is no seek data, no setting type or no
                // callback.
                if (data == null) {
                    return;
                }
                SettingType key = data.settingType;
                if (key == null) {
                    return;
                }
                Function1 fn = seekBar.onValueChanged;
                if (fn == null) {
                    return;
                }
                // The state is read after the ToggleButton has flipped itself on click, so it is
                // the new checked state.
                boolean isChecked = this.toggle.isChecked();
                AutoModeSetting autoModeSetting = new AutoModeSetting(key, isChecked);
                fn.invoke(autoModeSetting);
                return;
            default:
                ExposureSeekBar seekBar1 = this.seekBar;
                ExposureSeekData data1 = seekBar1.seekData;
                if (data1 == null) {
                    return;
                }
                SettingType key1 = data1.settingType;
                if (key1 == null) {
                    return;
                }
                Function1 fn1 = seekBar1.onValueChanged;
                if (fn1 == null) {
                    return;
                }
                // These are the same checks as kind 0, but the value is sent as an auto lock
                // setting.
                boolean isChecked1 = this.toggle.isChecked();
                AutoLockModeSetting autoLockModeSetting = new AutoLockModeSetting(key1, isChecked1);
                fn1.invoke(autoLockModeSetting);
                return;
        }
    }
}
