package app.camera.settings2;

import app.collections.AbstractPersistentList;

import net.grandcentrix.libleica.SettingType;

import functions.Function1;

/**
 * Mode 0 adds the setting to changingCameraSettings. Any other mode removes the setting's first
 * occurrence.
 */
public final class SettingValueMapper implements Function1 {

    public final int mode;

    public final SettingType setting;

    public SettingValueMapper(SettingType settingType, int i) {
        this.mode = i;
        this.setting = settingType;
    }




    public final Object invoke(Object obj) {
        switch (mode) {

             default:
                 CameraSettingsUiState deselectSetting = (CameraSettingsUiState) obj;
                 AbstractPersistentList changingCameraSettings = deselectSetting.changingCameraSettings;
                 int i = changingCameraSettings.indexOf(setting);
                 // If the setting is absent, the list is left unchanged.
                 if (i != -1) {
                      changingCameraSettings = changingCameraSettings.withRemovedAt(i);
                  }
                  // Mask 1983 has every bit set except bit 6. So only the seventh argument,
                  // changingCameraSettings, is taken, and the other fields keep the source's
                  // values.
                  return CameraSettingsUiState.copy(
                         deselectSetting,
                         0,
                         null,
                         null,
                         null,
                         null,
                         null,
                         changingCameraSettings,
                          null,
                          null,
                          false,
                          null,
                         1983);

            case 0:
                CameraSettingsUiState selectSetting = (CameraSettingsUiState) obj;
                // Adds without checking whether the setting is already in the list; the same mask
                // 1983 applies.
                return CameraSettingsUiState.copy(
                        selectSetting,
                        0,
                        null,
                        null,
                        null,
                        null,
                        null,
                        selectSetting.changingCameraSettings.withAdded(setting),
                        null,
                        null,
                        false,
                        null,
                        1983);
        }
    }
}
