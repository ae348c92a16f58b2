/*
 * Shows an event as a dialog by starting NotificationDialogActivity with the title, message and
 * optional action passed as intent extras. The texts are filled into a DialogData by a lambda
 * before the intent is built. dismiss does nothing.
 */
package app.dialog;

import android.content.Context;
import android.content.Intent;

import com.evrerex.oneleicaapp.R;
import com.evrerex.oneleicaapp.notifications.NotificationDialogActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class DialogNotificationSink implements NotificationSink
{
    public final Context context;

    public DialogNotificationSink(final Context context)
    {
        this.context = context;
    }

    @Override
    public void handle(final RegistrationResponse event)
    {
        // Only CameraBatteryLowEvent is accepted; any other event type fails this cast with a
        // ClassCastException.
        final CameraBatteryLowEvent cameraBatteryLowEvent = (CameraBatteryLowEvent) event;
        final Function1<DialogData, Unit> fillData = data ->
        {
            data.title = context.getString(R.string.iot_camera_battery_low_dialog_headline);
            // The remaining charge is passed as the format argument of the body string.
            data.message = context.getString(R.string.iot_camera_battery_low_dialog_body, cameraBatteryLowEvent.remainingCharge);
            return Unit.INSTANCE;
        };
        final DialogData data = new DialogData();
        fillData.invoke(data);
        final Intent intent = new Intent(context, NotificationDialogActivity.class);
        intent.putExtra("extra_title", (CharSequence) data.title);
        intent.putExtra("extra_message", (CharSequence) data.message);
        final NotificationAction action = data.action;
        // The lambda never sets action, so both action extras are written as null here.
        intent.putExtra("extra_action_title", action != null ? (CharSequence) action.actionText : (CharSequence) null);
        intent.putExtra("extra_action_pending_intent", action != null ? action.actionPendingIntent : null);
        // NEW_TASK is required when starting an activity from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void dismiss()
    {
        // nothing
    }
}
