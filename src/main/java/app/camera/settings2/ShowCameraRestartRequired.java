/*
 * Dialog event carrying fixed title and message string resources for a camera-restart notice.
 */
package app.camera.settings2;

import com.evrerex.oneleicaapp.R;

public final class ShowCameraRestartRequired extends CameraSettingBase {

    /**
     * Both resource fields are set at construction to the same values for every instance, so any
     * two instances compare equal and share one hash.
     */
    public final int titleRes = R.string.camera_restart_required_title;

    public final int messageRes = R.string.camera_restart_required_message;

    public final boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof ShowCameraRestartRequired)) {
                return false;
            }
            ShowCameraRestartRequired other = (ShowCameraRestartRequired) obj;
            return titleRes == other.titleRes
                    &&  messageRes == other.messageRes;
        }
        return true;
    }

    public final int hashCode() {
        // Computes 31 times the title hash plus the message hash.
        return Integer.hashCode(messageRes) + ((Integer.hashCode(titleRes) * 31) );
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("ShowCameraRestartRequired(title=");
        sb.append(titleRes);
        sb.append(", message=");
        sb.append(messageRes);
        sb.append(")");
        return sb.toString();
    }
}
