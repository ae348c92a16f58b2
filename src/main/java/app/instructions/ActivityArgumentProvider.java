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

/**
 * Lazy suppliers for InstructionActivity. Kinds 0 to 2 read intent extras, 3 bundles them, and any
 * other kind finishes the activity.
 */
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
        Serializable serializableExtra2;
        Serializable serializableExtra3;
        switch (kind) {
            case 0: {
                // From API 33 the typed extras helper is used. Older releases read the raw
                // Serializable and keep it only if it has the expected type.
                if (Build.VERSION.SDK_INT >= 33) {
                    Bundle extras = activity.getIntent().getExtras();
                    obj = extras != null ? extras.getSerializable("camera_model", CameraModel.class) : null;
                } else {
                    Bundle extras2 = activity.getIntent().getExtras();
                    serializableExtra3 = extras2 != null ? extras2.getSerializable("camera_model") : null;
                    obj = serializableExtra3 instanceof CameraModel ? (CameraModel)
                            serializableExtra3 : null;
                }
                // A missing extra, or one of the wrong type, falls back to UNKNOWN.
                if (obj == null) {
                    return CameraModel.UNKNOWN;
                }
                return obj;
            }
            case 1: {
                if (Build.VERSION.SDK_INT >= 33) {
                    Bundle extras3 = activity.getIntent().getExtras();
                    obj = extras3 != null ? extras3.getSerializable("instruction_type", ResetFiltersClicked.class) : null;
                } else {
                    Bundle extras4 = activity.getIntent().getExtras();
                    serializableExtra2 = extras4 != null ? extras4.getSerializable("instruction_type") : null;
                    obj = serializableExtra2 instanceof ResetFiltersClicked ? (ResetFiltersClicked)
                            serializableExtra2 : null;
                }
                // A missing or mistyped instruction type falls back to WIFI_BLE_INSTRUCTION.
                if (obj == null) {
                    return ResetFiltersClicked.WIFI_BLE_INSTRUCTION;
                }
                return obj;
            }
            // Unlike the other extras, the event has no default and may be null.
            case 2: {
                if (Build.VERSION.SDK_INT >= 33) {
                    Bundle extras5 = activity.getIntent().getExtras();
                    if (extras5 != null) {
                        eventExtra = extras5.getSerializable("event", AnalyticsEvent.class);
                    } else {
                        eventExtra = null;
                    }
                } else {
                    Bundle extras6 = activity.getIntent().getExtras();
                    if (extras6 != null) {
                        serializableExtra = extras6.getSerializable("event");
                    } else {
                        serializableExtra = null;
                    }
                    eventExtra = serializableExtra instanceof AnalyticsEvent ?
                            (AnalyticsEvent) serializableExtra : null;
                }
                return eventExtra;
            }
            case 3: {
                // Reading the lazies here runs the kind 0, 1 and 2 lookups once each.
                CameraModel cameraModel3 = (CameraModel) activity.toolbarLazy.getValue();
                ResetFiltersClicked instructionType3 = (ResetFiltersClicked) activity.contentLazy.getValue();
                AnalyticsEvent event3 = (AnalyticsEvent) activity.footerLazy.getValue();
                // Order is model, type, event. Consumers of Params read them by this position.
                Object[] elements3 = new Object[]{cameraModel3, instructionType3, event3};
                return new ParametersHolder(new ArrayList<Object>(Arrays.asList(elements3)), null);
            }
            default: {
                activity.finish();
                return Unit.INSTANCE;
            }
        }
    }
}
