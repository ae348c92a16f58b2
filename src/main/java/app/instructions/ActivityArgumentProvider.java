/*
 * Supplies InstructionActivity's launch arguments on demand, with kind choosing which one. Kinds 0
 * to 2 read a Serializable intent extra: the camera model, the instruction type and the analytics
 * event. The first two fall back to a default when the extra is absent or of the wrong type, and
 * the event is returned as null. Kind 3 gathers the three values from the activity's lazy
 * properties into a Koin ParametersHolder, and any other kind finishes the activity.
 */
package app.instructions;

import android.os.Build;
import android.os.Bundle;

import camera.CameraModel;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import org.koin.core.parameter.ParametersHolder;

import com.evrerex.feature.instructions.InstructionActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import analytics4.AnalyticsEvent;

public final class ActivityArgumentProvider implements Function0<Object> {
    public final int kind;
    public final InstructionActivity activity;

    public ActivityArgumentProvider(InstructionActivity instructionActivity, int i) {
        this.kind = i;
        this.activity = instructionActivity;
    }

    @Override
    public final Object invoke() {
        Object obj;
        Serializable serializableExtra;
        Object eventExtra;
        Serializable instructionTypeExtra;
        Serializable cameraModelExtra;
        switch (kind) {
            case 0: {
                // The class-typed getSerializable overload exists only from API 33, so older
                // devices use the untyped getter and then check the type.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    Bundle extras = activity.getIntent().getExtras();
                    obj = extras != null ? extras.getSerializable("camera_model", CameraModel.class) : null;
                } else {
                    Bundle extras = activity.getIntent().getExtras();
                    cameraModelExtra = extras != null ? extras.getSerializable("camera_model") : null;
                    // instanceof is false for null as well as for a wrong type, so a missing extra
                    // and a mistyped one both end up as null.
                    obj = cameraModelExtra instanceof CameraModel ? (CameraModel)
                            cameraModelExtra : null;
                }
                // Callers never receive null for the camera model; an absent or invalid extra
                // becomes CameraModel.UNKNOWN.
                if (obj == null) {
                    return CameraModel.UNKNOWN;
                }
                return obj;
            }
            case 1: {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    Bundle extras = activity.getIntent().getExtras();
                    obj = extras != null ? extras.getSerializable("instruction_type", ResetFiltersClicked.class) : null;
                } else {
                    Bundle extras = activity.getIntent().getExtras();
                    instructionTypeExtra = extras != null ? extras.getSerializable("instruction_type") : null;
                    obj = instructionTypeExtra instanceof ResetFiltersClicked ? (ResetFiltersClicked)
                            instructionTypeExtra : null;
                }
                if (obj == null) {
                    // As with the camera model, a missing or mistyped instruction type gets a
                    // fixed default.
                    return ResetFiltersClicked.WIFI_BLE_INSTRUCTION;
                }
                return obj;
            }
            case 2: {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    Bundle extras = activity.getIntent().getExtras();
                    if (extras != null) {
                        eventExtra = extras.getSerializable("event", AnalyticsEvent.class);
                    } else {
                        eventExtra = null;
                    }
                } else {
                    Bundle extras = activity.getIntent().getExtras();
                    if (extras != null) {
                        serializableExtra = extras.getSerializable("event");
                    } else {
                        serializableExtra = null;
                    }
                    eventExtra = serializableExtra instanceof AnalyticsEvent ?
                            (AnalyticsEvent) serializableExtra : null;
                }
                // Unlike kinds 0 and 1, there is no fallback here, so callers must handle a null
                // event.
                return eventExtra;
            }
            case 3: {
                // Calling getValue forces each lazy to initialise if it has not already done so.
                CameraModel cameraModel = (CameraModel) activity.toolbarLazy.getValue();
                ResetFiltersClicked instructionType = (ResetFiltersClicked) activity.contentLazy.getValue();
                AnalyticsEvent event = (AnalyticsEvent) activity.footerLazy.getValue();
                // ParametersHolder gives values out by position, so the order camera model,
                // instruction type, event is the order consumers receive them.
                Object[] elements = new Object[]{cameraModel, instructionType, event};
                return new ParametersHolder(new ArrayList<Object>(Arrays.asList(elements)), null);
            }
            default: {
                // Finishing the activity produces no value, so Unit is returned.
                activity.finish();
                return Unit.INSTANCE;
            }
        }
    }
}
