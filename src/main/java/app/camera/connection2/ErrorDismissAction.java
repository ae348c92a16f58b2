/*
 * Callback for an ErrorActivity that opens the app's settings screen and then closes the error
 * screen, returning Unit to its Kotlin caller.
 */
package app.camera.connection2;

import android.app.Activity;
import android.content.Intent;

import app.util2.IntentHelpersKt;

import com.evrerex.oneleicaapp.connection.recentconnections.ErrorActivity;

import navigation.ActivityLinks;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

/**
 * Both kinds behave identically: hand the app-settings intent to ActivityLinks.launch with this
 * activity, then finish the activity.
 */
public final class ErrorDismissAction implements Function0<Unit> {
    public final int kind;
    public final ErrorActivity activity;

    public ErrorDismissAction(ErrorActivity errorActivity, int kind) {
        this.kind = kind;
        this.activity = errorActivity;
    }

    @Override
    public final Unit invoke() {
        Intent intent;
        Unit unit = Unit.INSTANCE;
        Activity errorActivity = this.activity;
        switch (this.kind) {
            case 0:
                // The settings intent is built from, and launched with, the still-running
                // activity. Finishing only afterwards keeps the activity usable as the launch
                // context and takes it off the back stack, so returning from settings does not
                // show the error again.
                intent = IntentHelpersKt.appSettingsIntent(errorActivity);
                ActivityLinks.INSTANCE.launch(errorActivity, intent, null);
                errorActivity.finish();
                break;
            default:
                intent = IntentHelpersKt.appSettingsIntent(errorActivity);
                ActivityLinks.INSTANCE.launch(errorActivity, intent, null);
                errorActivity.finish();
        }
        return unit;
    }
}
