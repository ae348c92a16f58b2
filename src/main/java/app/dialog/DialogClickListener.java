/*
 * Handles a button press in a FinishAlertFragment's dialog. The type code chosen at construction
 * decides the path: type 0 first fires the PendingIntent stored in the fragment's arguments, then
 * dismisses; any other type only dismisses.
 */
package app.dialog;

import android.app.PendingIntent;
import android.content.DialogInterface;
import android.os.Bundle;

public final class DialogClickListener implements DialogInterface.OnClickListener
{
    public final int type;
    public final FinishAlertFragment fragment;

    public DialogClickListener(final FinishAlertFragment fragment, final int type)
    {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which)
    {
        switch (type)
        {
            case 0:
            {
                // Arguments may be absent and the key may hold no intent; either way the dialog is
                // still dismissed below.
                final Bundle args = fragment.getArguments();
                if (args != null)
                {
                    final PendingIntent pendingIntent = args.getParcelable("extra_action_pending_intent");
                    if (pendingIntent != null)
                        try
                        {
                            pendingIntent.send();
                        }
                        catch (final PendingIntent.CanceledException e)
                        {
                            // the checked exception is passed on unchanged
                            throw sneakyThrow(e);
                        }
                }
                fragment.dismiss();
                break;
            }
            default:
                fragment.dismiss();
                break;
        }
    }

    /**
     * Never returns normally; the RuntimeException return type only lets callers write throw
     * before the call so the compiler sees the branch end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
