/*
 * Serves two roles. It is a component factory that builds a ModelPreloader from a dependency
 * container, and it is the failure listener that VisionDetectorBase attaches to model loading,
 * which logs the error.
 */
package app.compose;

import components.ComponentFactory;
import components.Qualified;

import android.util.Log;

import tasks.OnFailureListener;

import strings.StringFormatter;

import di.ComponentContainer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public final class ModelPreloader implements OnFailureListener, ComponentFactory {
    public static final ModelPreloader INSTANCE = new ModelPreloader();

    @Override
    public Object resolve(ComponentContainer container) {
        // Looks up every ComposeViews component; the new preloader is returned only when that set
        // is empty.
        Set compions = container.getAll(Qualified.of(ComposeViews.class));
        ModelPreloader preloader = new ModelPreloader();
        new HashMap<>();
        new HashMap<>();
        // Any registered component makes this fail.
        Iterator iterator = compions.iterator();
        if (iterator.hasNext()) {
            throw StringFormatter.unexpectedElement(iterator);
        }
        return preloader;
    }

    @Override
    public void onFailure(Exception e) {
        // Logs at error level under the MobileVisionBase tag, with the exception attached, only if
        // that level is loggable.
        if (Log.isLoggable(VisionDetectorBase.LOGGER.tag, 6)) {
            Log.e("MobileVisionBase", VisionDetectorBase.LOGGER.format("Error preloading model resource"), e);
        }
    }

    public static final ModelPreloader FAILURE_INSTANCE = new ModelPreloader();
}
