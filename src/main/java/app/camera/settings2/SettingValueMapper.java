/*
 * State transform that adds or removes one SettingType in a CameraSettingsUiState's
 * changing-settings list and returns a copy of the state with that list replaced. Mode 0 adds; any
 * other mode removes.
 */
package app.camera.settings2;

import kotlinx.collections.immutable.PersistentList;

import net.grandcentrix.libleica.SettingType;

import kotlin.jvm.functions.Function1;

public final class SettingValueMapper implements Function1<Object, Object> {

    public final int mode;

    public final SettingType setting;

    public SettingValueMapper(SettingType settingType, int i) {
        this.mode = i;
        this.setting = settingType;
    }




    /**
     * Expects a CameraSettingsUiState; any other argument fails the cast with ClassCastException.
     */
    public final Object invoke(Object obj) {
        CameraSettingsUiState state = (CameraSettingsUiState) obj;
        PersistentList<SettingType> changingCameraSettings = state.getChangingCameraSettings();
        switch (mode) {

             default:
                 // Only the first occurrence is removed: from [A, B, A], removing A leaves [B, A],
                 // and an absent setting leaves the list as it was.
                 int i = changingCameraSettings.indexOf(setting);
                 if (i != -1) {
                      // removeAt returns a new persistent list, so the source state's list stays
                      // unchanged.
                      changingCameraSettings = changingCameraSettings.removeAt(i);
                  }
                  break;

            case 0:
                // Adds without checking whether the setting is already in the list.
                changingCameraSettings = changingCameraSettings.add(setting);
                break;
        }
        // Only changingCameraSettings changes; the other fields keep the source's values.
        return state.copy(state.getSettingsTitle(), state.getConnectedCamera(), state.getCameraSupportedSettings(),
                state.getSettingItems(), state.getSettingCategory(), state.getVisibleSettings(), changingCameraSettings,
                state.getSettingDialog(), state.getPendingSetting(), state.getLoading());
    }
}
