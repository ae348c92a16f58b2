/*
 * Turns a digital-zoom SettingResult into DigitalZoomState.Supported, holding the current step and
 * the list of offered steps, for observeDigitalZoom. The current value and each offered value go
 * through the same DigitalZoomWhenMappings table, where entries 1 to 5 give the 28 to 90 steps. A
 * null or unlisted value becomes DIGITAL_ZOOM_28, so that step also stands for "unknown".
 */
package com.evrerex.oneleicaapp.camera;

import em.o_2;

import java.util.ArrayList;

import net.grandcentrix.libleica.SettingResult;
import net.grandcentrix.libleica.SettingValue;
import net.grandcentrix.libleica.SettingValueInfo;

import pm.l_2;

import qm.i_2;
import qm.j_2;

import zoom.DigitalZoom;
import zoom.DigitalZoomState;
import zoom.DigitalZoomWhenMappings;

public final class DigitalZoomMapper extends j_2 implements l_2 {

    public static final DigitalZoomMapper INSTANCE = new DigitalZoomMapper();

    public DigitalZoomMapper() {
        super(1);
    }

    @Override
    public final Object invoke(Object o) {
        SettingResult settingResult = (SettingResult) o;
        i_2.f(settingResult, "it");
        SettingValue currentValue = settingResult.getCurrentValue();
        DigitalZoom current;
        // A null current value takes the -1 branch and falls back to DIGITAL_ZOOM_28, the same
        // result as an unlisted value.
        switch (currentValue == null ? -1 : DigitalZoomWhenMappings.$SwitchMap$net$grandcentrix$libleica$SettingValue[currentValue.ordinal()]) {
            case 1:
                current = DigitalZoom.DIGITAL_ZOOM_28;
                break;
            case 2:
                current = DigitalZoom.DIGITAL_ZOOM_35;
                break;
            case 3:
                current = DigitalZoom.DIGITAL_ZOOM_50;
                break;
            case 4:
                current = DigitalZoom.DIGITAL_ZOOM_75;
                break;
            case 5:
                current = DigitalZoom.DIGITAL_ZOOM_90;
                break;
            default:
                current = DigitalZoom.DIGITAL_ZOOM_28;
                break;
        }

        Iterable iterable = settingResult.getValues();
        i_2.e(iterable, "it.values");
        ArrayList arrayList = new ArrayList<>(o_2.j0(iterable, 10));
        for (Object settingValueInfo : iterable) {
            DigitalZoom zoom;
            SettingValue setting = ((SettingValueInfo) settingValueInfo).getValue();
            switch (setting == null ? -1 : DigitalZoomWhenMappings.$SwitchMap$net$grandcentrix$libleica$SettingValue[setting.ordinal()]) {
                case 1:
                    zoom = DigitalZoom.DIGITAL_ZOOM_28;
                    break;
                case 2:
                    zoom = DigitalZoom.DIGITAL_ZOOM_35;
                    break;
                case 3:
                    zoom = DigitalZoom.DIGITAL_ZOOM_50;
                    break;
                case 4:
                    zoom = DigitalZoom.DIGITAL_ZOOM_75;
                    break;
                case 5:
                    zoom = DigitalZoom.DIGITAL_ZOOM_90;
                    break;
                default:
                    zoom = DigitalZoom.DIGITAL_ZOOM_28;
                    break;
            }
            // The list keeps the camera's order and may hold duplicates. For example, two unlisted
            // values both add DIGITAL_ZOOM_28.
            arrayList.add(zoom);
        }

        return new DigitalZoomState.Supported(arrayList, current);
    }
}
