/*
 * Dialog button listener whose behaviour is chosen by the int passed at construction.
 */
package app.camera.settings2;

import android.content.DialogInterface;

import app.gallery5.CameraGalleryFragment;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final int action;

    public DialogClickListener(int i) {
        this.action = i;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (action) {
            default:
                CameraGalleryFragment.Companion mediaActions = CameraGalleryFragment.Companion;


                return;
            // Only action 0 dismisses the dialog; the button index passed to onClick is not
            // consulted.
            case 0:
                dialogInterface.dismiss();
                return;
        }
    }
}
