/*
 * Chooses how the self-timer is set from the list of supported setting types. It picks
 * VIA_EXTRA_SETTING when t_2.s0 finds that constant's settingType in the list, and VIA_DRIVE_MODE
 * otherwise. It never returns UNSUPPORTED; observeSettingSupport returns that before this mapper
 * runs.
 */
package com.evrerex.oneleicaapp.camera;

import cameracontrol.SelfTimerSupport;

import em.t_2;

import java.util.List;

import pm.l_2;

import qm.i_2;
import qm.j_2;

public final class SelfTimerSupportMapper extends j_2 implements l_2 {

    public static final SelfTimerSupportMapper INSTANCE = new SelfTimerSupportMapper();

    public SelfTimerSupportMapper() {
        super(1);
    }

    @Override
    public final Object invoke(Object o) {
        List list = (List) o;
        i_2.f(list, "supportedSettings");
        SelfTimerSupport extraSetting = SelfTimerSupport.VIA_EXTRA_SETTING;
        SelfTimerSupport support;
        if (!t_2.s0((Iterable) list, extraSetting.settingType)) {
            support = SelfTimerSupport.VIA_DRIVE_MODE;
        } else {
            support = extraSetting;
        }
        return support;
    }
}
