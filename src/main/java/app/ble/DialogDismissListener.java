/*
 * Click listener for AddCameraActivity dialogs. It dismisses the clicked dialog and then clears
 * the activity field that refers to it.
 */
package app.ble;

import android.content.DialogInterface;

import com.evrerex.oneleicaapp.connection.addcamera.AddCameraActivity;

public final class DialogDismissListener implements DialogInterface.OnClickListener
{
    public final int variant;
    public final AddCameraActivity activity;

    public DialogDismissListener(final AddCameraActivity activity, final int variant) {
        this.variant = variant;
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        final AddCameraActivity activity = this.activity;
        // Variant 0 clears settingsDialog and every other variant clears rationaleDialog. The
        // field is cleared after dismiss, so it never points at a dialog that has already closed.
        switch (this.variant) {
            case 0: {
                dialogInterface.dismiss();
                activity.settingsDialog = null;
                return;
            }
            default: {
                dialogInterface.dismiss();
                activity.rationaleDialog = null;
                return;
            }
        }
    }
}
