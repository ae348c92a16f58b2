/*
 * Turns a requested self-timer duration into camera writes for the given support type. The
 * switches use enum ordinals, so reordering SelfTimerSupport or SelfTimerDuration changes which
 * value is written. Support ordinal 0 uses drive-mode values and ordinal 1 uses the separate
 * self-timer setting. Duration ordinals 0, 1 and 2 mean off, two seconds and twelve seconds.
 */
package com.evrerex.oneleicaapp.camera;

import cameracontrol.SelfTimerDriveModeAction;
import cameracontrol.SelfTimerDuration;
import cameracontrol.SelfTimerExtraSettingAction;
import cameracontrol.SelfTimerSupport;

import kotlin.NoWhenBranchMatchedException;

import net.grandcentrix.libleica.SettingValue;

import pm.l_2;

import qm.i_2;
import qm.j_2;

public final class SelfTimerValueResolver extends j_2 implements l_2 {

    public final SelfTimerDuration duration;
    public final CameraManagerImpl impl;

    public SelfTimerValueResolver(SelfTimerDuration duration, CameraManagerImpl camera) {
        super(1);
        this.duration = duration;
        this.impl = camera;
    }

    @Override
    public final Object invoke(Object o) {
        SelfTimerSupport selfTimerSupport = (SelfTimerSupport) o;
        al.a_2 result;
        SettingValue value;
        SettingValue resolve2;

        i_2.f(selfTimerSupport, "selfTimerSupport");
        SelfTimerDuration selfTimerDuration = this.duration;

        switch (selfTimerSupport.ordinal()) {
            case 0:
                switch (selfTimerDuration.ordinal()) {
                    case 0:
                        value = SettingValue.DRIVE_MODE_SINGLE;
                        break;
                    case 1:
                        value = SettingValue.DRIVE_MODE_SELFTIMER_2S;
                        break;
                    case 2:
                        value = SettingValue.DRIVE_MODE_SELFTIMER_12S;
                        break;
                    default:
                        throw new NoWhenBranchMatchedException();
                }
                break;
            case 1:
                switch (selfTimerDuration.ordinal()) {
                    case 0:
                        value = SettingValue.SELFTIMER_OFF;
                        break;
                    case 1:
                        value = SettingValue.SELFTIMER_2S;
                        break;
                    case 2:
                        value = SettingValue.SELFTIMER_12S;
                        break;
                    default:
                        throw new NoWhenBranchMatchedException();
                }
                break;
            case 2:
                // The third support kind has no value, so the result below is a completion with no
                // write.
                value = null;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        if (value == null) {
            result = jl.f_2.d;
        } else {
            int ordinal = selfTimerSupport.ordinal();
            final CameraManagerImpl camera = this.impl;
            switch (ordinal) {
                case 0:
                    // Drive-mode path: a single write without a live-view restart, followed by
                    // SelfTimerDriveModeAction with the written value.
                    result = camera.setSettingValue(value, false).h(new SelfTimerDriveModeAction(
                            0,
                            camera,
                            value));
                    break;
                case 1:
                    // Separate-setting path: for example, support ordinal 1 with duration ordinal
                    // 2 writes SELFTIMER_12S, then DRIVE_MODE_SINGLE, then runs
                    // SelfTimerExtraSettingAction with SELFTIMER_12S.
                    resolve2 = SettingValue.DRIVE_MODE_SINGLE;
                    result = camera.setSettingValue(
                            value,
                            false).c(
                            camera.setSettingValue(
                                    resolve2,
                                    false)).
                            h(new SelfTimerExtraSettingAction(camera, value));
                    break;
                default:
                    result = jl.f_2.d;
                    break;
            }
        }

        return result;
    }
}
