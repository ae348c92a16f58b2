/*
 * Reacts to a checked change on one of two kinds of view, chosen by kind. For an ExposureSeekBar
 * it rebuilds the seek data so that the auto mode and auto lock toggles exclude each other. For a
 * Chip it updates group selection through the chip's helper and then forwards the event.
 */
package app.exposure;

import android.view.View;
import android.widget.CompoundButton;

import app.checkable.ChipDelegate;
import app.chips.ChipHelper;
import app.core.DelegateHolder;

import com.google.android.material.chip.Chip;
import com.evrerex.oneleicaapp.widget.ExposureSeekBar;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    public final int kind;
    public final View view;

    public CheckedChangeListener(View view, int kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean z) {
        // Kind 0 is the auto mode toggle, kind 1 is the auto lock toggle, and any other value is a
        // Chip. The view must have the matching class, or the cast fails.
        switch (kind) {
            case 0:
                ExposureSeekBar seekBar = (ExposureSeekBar) this.view;
                ExposureSeekData data = seekBar.seekData;
                // Without seek data there is nothing to update, so the change is ignored.
                if (data == null) {
                    return;
                }
                AutoMode autoMode = data.autoMode;
                // Only an EnabledFlag mode follows the toggle; any other mode is kept as it is.
                if (autoMode instanceof EnabledFlag) {
                    autoMode = new EnabledFlag(z);
                }
                AutoLockMode autoLockMode = data.autoLockMode;
                if (autoLockMode instanceof EnabledTrue) {
                    // Checking auto mode clears auto lock: with z true, EnabledTrue(true) becomes
                    // EnabledTrue(false). Unchecking leaves the lock state unchanged.
                    if (z) {
                        autoLockMode = new EnabledTrue(false);
                    } else {
                        autoLockMode = (EnabledTrue) autoLockMode;
                    }
                }
                // The rebuilt data replaces the old data through setSeekData.
                seekBar.setSeekData(ExposureSeekData.withAutoModes(data, autoMode, autoLockMode));
                return;
            case 1:
                ExposureSeekBar seekBar1 = (ExposureSeekBar) this.view;
                ExposureSeekData data1 = seekBar1.seekData;
                if (data1 == null) {
                    return;
                }
                AutoMode autoMode1 = data1.autoMode;
                if (autoMode1 instanceof EnabledFlag) {
                    EnabledFlag flag1 = (EnabledFlag) autoMode1;
                    // This mirrors kind 0: checking auto lock clears an enabled auto mode, and
                    // unchecking keeps it.
                    autoMode1 = z ? new EnabledFlag(false) : flag1;
                }
                AutoLockMode lockMode1 = data1.autoLockMode;
                if (lockMode1 instanceof EnabledTrue) {
                    lockMode1 = new EnabledTrue(z);
                }
                seekBar1.setSeekData(ExposureSeekData.withAutoModes(data1, autoMode1, lockMode1));
                return;
            default:
                Chip chip2 = (Chip) this.view;
                ChipDelegate d2 = chip2.m;
                if (d2 != null) {
                    ChipHelper helper = (ChipHelper) ((DelegateHolder) d2).delegate;
                    // check and uncheck report whether the selection changed, and listeners are
                    // notified only then. Unchecking also passes the helper's selectionRequired
                    // flag.
                    if (z ? helper.check(chip2) : helper.uncheck(chip2, helper.selectionRequired)) {
                        helper.notifyCheckedChanged();
                    }
                }
                // The chip's own listener in l_2 is still called after the group update, whether
                // or not a delegate exists or the selection changed.
                CompoundButton.OnCheckedChangeListener chip_listener = chip2.l_2;
                if (chip_listener != null) {
                    chip_listener.onCheckedChanged(button, z);
                    return;
                }
                return;
        }
    }
}
