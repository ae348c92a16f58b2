/*
 * Applies the self-timer part of a requested recording state once setRecordingState knows how the
 * camera supports the self-timer. A SelfTimer state is delegated to setSelfTimer with its
 * duration. Any other state turns the timer off: single drive mode when the timer is set through
 * drive mode, or SELFTIMER_OFF when it uses a separate setting. If the camera has no self-timer,
 * it completes without any write.
 */
package com.evrerex.oneleicaapp.camera;

import cameracontrol.SelfTimerSupport;

import net.grandcentrix.libleica.SettingValue;

import pm.l_2;

import qm.i_2;
import qm.j_2;

public final class RecordingStateHandler extends j_2 implements l_2 {
    public final RecordingState recordingState;
    public final CameraManagerImpl impl;

    public RecordingStateHandler(RecordingState recordingState, CameraManagerImpl impl) {
        super(1);
        this.recordingState = recordingState;
        this.impl = impl;
    }

    @Override
    public final Object invoke(Object o) {
        SelfTimerSupport selfTimerType = (SelfTimerSupport) o;
        i_2.f(selfTimerType, "selfTimerType");
        RecordingState state = this.recordingState;
        if (state instanceof RecordingState.SelfTimer) {
            // setSelfTimer checks the connection, capture mode and support again, so this call can
            // still complete without a write.
            return this.impl.setSelfTimer(((RecordingState.SelfTimer) state).duration);
        } else if (this.impl.isSelfTimerSupported()) {
            CameraManagerImpl impl = this.impl;
            SettingValue duration;
            if (selfTimerType == SelfTimerSupport.VIA_DRIVE_MODE) {
                duration = SettingValue.DRIVE_MODE_SINGLE;
            } else {
                duration = SettingValue.SELFTIMER_OFF;
            }
            // Passes false so turning off the timer never triggers a live-view restart.
            return impl.setSettingValue(duration, false);
        } else {
            return jl.f_2.d;
        }
    }
}
