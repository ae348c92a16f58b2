/*
 * Dialog click handler whose choice, set at construction, selects which ViewState action runs: 0
 * runs firstButtonAction and any other value runs secondButtonAction. A null action is skipped. In
 * both cases the dialog is dismissed after the action returns.
 */
package dialog;

import android.content.DialogInterface;

import app.recycler.ViewState;

public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final int choice;
    public final ViewState owner;

    public DialogButtonListener(int i, ViewState visibilityInterval) {
        this.choice = i;
        this.owner = visibilityInterval;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The button index i from the dialog is not read; only choice decides.
        switch (this.choice) {
            case 0:
                se.a_2 action = (se.a_2) this.owner.firstButtonAction;
                if (action != null) {
                    action.invoke();
                }
                dialogInterface.dismiss();
                return;
            default:
                se.a_2 action2 = (se.a_2) this.owner.secondButtonAction;
                if (action2 != null) {
                    action2.invoke();
                }
                dialogInterface.dismiss();
                return;
        }
    }
}
