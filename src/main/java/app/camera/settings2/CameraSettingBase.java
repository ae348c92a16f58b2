/*
 * Empty abstract base over UuidHolder, which ShowCameraRestartRequired extends.
 */
package app.camera.settings2;

import app.lifecycle2.UuidHolder;

public abstract class CameraSettingBase extends UuidHolder {}
