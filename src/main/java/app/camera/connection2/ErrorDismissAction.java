package app.camera.connection2;

import android.app.Activity;
import android.content.Intent;

import app.util2.IntentHelpers;

import com.evrerex.oneleicaapp.connection.recentconnections.ErrorActivity;

import resources.q_2;

import de.x_2;

import se.a_2;

/**
 * Both kinds behave identically: hand the app-settings intent to q_2.l with this activity, then
 * finish the activity.
 */
public final class ErrorDismissAction implements a_2 {
    public final int kind;
    public final ErrorActivity activity;

    public ErrorDismissAction(ErrorActivity errorActivity, int kind) {
        this.kind = kind;
        this.activity = errorActivity;
    }

    @Override
    public final Object invoke() {
        Intent intent;
        x_2 unit = x_2.a;
        Activity errorActivity = this.activity;
        int flags;
        switch (this.kind) {
            case 0:
                flags = ErrorActivity.stableFlags;
                intent = IntentHelpers.appSettingsIntent(errorActivity);
                // The intent is handed off before finish(), so it is built from and given a live
                // activity.
                q_2.l(errorActivity, intent, null);
                errorActivity.finish();
                break;
            default:
                flags = ErrorActivity.stableFlags;
                intent = IntentHelpers.appSettingsIntent(errorActivity);
                q_2.l(errorActivity, intent, null);
                errorActivity.finish();
        }
        // Always returns the unit value, so callers receive no result.
        return unit;
    }
}
