// Part of the camera stand-in (see StandInCamera): registers its shadows with the Robolectric host
// through Java's service loader, so every Robolectric run, tests and the start alike, finds the
// camera. The libleica package is instrumented so that its native methods reach the shadows, and
// ReLinker's, so that its System.loadLibrary of the native library becomes the host's no-op.
package standin.camera;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implements;
import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

public final class CameraShadowProvider implements ShadowProvider {
    @Override
    public void reset(ClassTracker classTracker) {
    }

    @Override
    public String[] getProvidedPackageNames() {
        return new String[] {"net.grandcentrix.libleica", "com.getkeepsafe.relinker"};
    }

    @Override
    public Collection<Map.Entry<String, String>> getShadows() {
        List<Map.Entry<String, String>> shadows = new ArrayList<>();
        for (Class<?> shadow : CameraShadows.class.getDeclaredClasses()) {
            Implements implementsAnnotation = shadow.getAnnotation(Implements.class);
            if (implementsAnnotation != null) {
                shadows.add(new AbstractMap.SimpleEntry<>(implementsAnnotation.value().getCanonicalName(), shadow.getName()));
            }
        }
        return shadows;
    }
}
