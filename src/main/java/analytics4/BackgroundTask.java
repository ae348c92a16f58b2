/*
 * Runs one of several small jobs, chosen by the integer kind given at construction, and casts the
 * two untyped fields to whatever types that job needs. The jobs are: setting or unsetting an
 * analytics user property on an AnalyticsManager's first plugin; scheduling a callable on a future
 * with a callback on the main executor; removing a capture mode from a session's callback
 * registry; dropping pending capture requests that match a capture result; releasing a surface and
 * its texture; completing a future with an activity check; marking a use case inactive; and
 * dispatching an event.
 */
package analytics4;

import app.camera.util.UserProperty;
import app.common2.Attribute;
import app.component.CameraSession;
import app.component.CaptureRequest;
import app.component.ComponentContainer;
import app.component.WarningType;
import app.concurrent.FutureTransforms;
import app.dispatch.RequestQueue;
import app.logging.AppLogger;
import app.logging.Logger2;
import app.state.CaptureMode2;
import app.state.EventDispatcher;
import app.state.UseCase;
import app.state.UseCaseEvent;
import app.util.CallbackRegistry;
import app.util2.CallableFutures;
import app.util2.MainExecutors;

import android.graphics.SurfaceTexture;
import android.hardware.camera2.TotalCaptureResult;
import android.util.ArrayMap;
import android.view.Surface;

import com.evrerex.firmwaredownload.download.DownloadTask;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Fields are final, so each instance runs one fixed job. Because payload and arg are cast inside
 * run, a pair that does not match the kind throws ClassCastException when the task runs, not when
 * it is built.
 */
public final class BackgroundTask implements Runnable {
    /**
     * Kinds 0 through 7 have their own cases, and any other value falls through to the
     * event-dispatch default.
     */
    public final int kind;
    public final Object payload;
    public final Object arg;

    public BackgroundTask(int kind, Object obj, Object obj2) {
        this.kind = kind;
        this.payload = obj;
        this.arg = obj2;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                ((Logger2) AppLogger.logger).setTag("Analytics");
                UserProperty property = (UserProperty) this.payload;
                ((Logger2) AppLogger.logger).debug(new StringBuilder().append("set property: ")
                        .append(property).toString());
                AnalyticsManager manager = (AnalyticsManager) this.arg;
                // Only plugins[0] is used, and initPlugin runs before every set, so a plugin that
                // is not yet initialised is prepared first.
                Attribute attribute = manager.plugins[0];
                manager.initPlugin(attribute);
                // Catching Throwable keeps a failing plugin from escaping run; the failure is
                // logged with the plugin's name instead.
                try {
                    attribute.setProperty(property);
                } catch (Throwable error) {
                    String str = (String) attribute.name;
                    Logger2 logger = (Logger2) AppLogger.logger;
                    logger.error(error, "Error setting property with ".concat(str));
                }
                return;
            }
            case 1: {
                ((Logger2) AppLogger.logger).setTag("Analytics");
                // The payload is cast to MapUserProperty, so an unset task built with any other
                // property type throws ClassCastException here.
                MapUserProperty value = (MapUserProperty) this.payload;
                ((Logger2) AppLogger.logger).debug(
                        new StringBuilder().append("unset property: ").append(value).toString());
                AnalyticsManager manager2 = (AnalyticsManager) this.arg;
                Attribute attribute2 = manager2.plugins[0];
                manager2.initPlugin(attribute2);
                try {
                    attribute2.unsetProperty(value);
                } catch (Throwable error2) {
                    String str = (String) attribute2.name;
                    Logger2 logger2 = (Logger2) AppLogger.logger;
                    logger2.error(error2, "Error unsetting property with ".concat(str));
                }
                return;
            }
            case 2: {
                CameraSession session3 = (CameraSession) this.payload;
                // The start time is read once, when the task runs, and handed to the callable
                // built on the next line.
                long start = session3.getStartTime();
                // The callback passed in arg is attached to the resulting future and invoked on
                // the main executor.
                FutureTransforms.addCallback(true,
                        CallableFutures.fromCallable(new DownloadTask(session3, start)),
                        (androidx.concurrent.futures.b_2) this.arg, MainExecutors.getMain());
                return;
            }
            case 3: {
                CallbackRegistry registry = ((CameraSession) this.payload).callbacks;
                CaptureMode2 mode = (CaptureMode2) this.arg;
                ((HashSet) registry.callbackSet).remove(mode);
                ((ArrayMap) registry.listeners).remove(mode);
                return;
            }
            case 4: {
                RequestQueue queue = (RequestQueue) this.payload;
                TotalCaptureResult result = (TotalCaptureResult) this.arg;
                HashSet requests = (HashSet) queue.pending;
                // Matches are gathered in a separate set first, because removing from the HashSet
                // during this iteration would throw ConcurrentModificationException.
                HashSet temp = new HashSet();
                Iterator iterator = requests.iterator();
                while (iterator.hasNext()) {
                    CaptureRequest request = (CaptureRequest) iterator.next();
                    if (request.matches(result)) {
                        temp.add(request);
                    }
                }
                // removeAll is skipped when nothing matched, leaving the pending set untouched.
                if (!temp.isEmpty()) {
                    requests.removeAll(temp);
                }
                return;
            }
            case 5: {
                ((Surface) this.payload).release();
                ((SurfaceTexture) this.arg).release();
                return;
            }
            case 6: {
                WarningType type = (WarningType) this.payload;
                ComponentContainer container = type.container;
                androidx.concurrent.futures.b_2 completer = (androidx.concurrent.futures.b_2) this.arg;
                // With no container there is no key to look up, so the completer gets false
                // straight away.
                if (container == null) {
                    completer.b(Boolean.FALSE);
                } else {
                    String key = WarningType.keyOf(container);
                    completer.b(type.registry.isActive(key));
                }
                return;
            }
            case 7: {
                WarningType type2 = (WarningType) this.payload;
                String component = (String) this.arg;
                // The log line is written even when the component is not registered.
                type2.log("Use case " + component + " INACTIVE", null);
                LinkedHashMap activeComponents = (LinkedHashMap) type2.registry.useCases;
                if (activeComponents.containsKey(component)) {
                    UseCase useCase = (UseCase) activeComponents.get(component);
                    useCase.active = false;
                    // A retained use case stays in the map with active set to false; any other is
                    // removed entirely.
                    if (!useCase.retained) {
                        activeComponents.remove(component);
                    }
                }
                // update runs whether or not the component was found.
                type2.update();
                return;
            }
            default: {
                EventDispatcher dispatcher = (EventDispatcher) this.payload;
                UseCaseEvent event = (UseCaseEvent) this.arg;
                dispatcher.dispatch(event);
                return;
            }
        }
    }
}
