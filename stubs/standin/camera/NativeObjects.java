// Part of the camera stand-in (see StandInCamera): the native side's object table. Each object the
// stand-in hands to Java is wrapped in the bridge's own CppProxy class under a fresh reference,
// and the shadowed natives find it again by that reference.
package standin.camera;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class NativeObjects {
    private static final Map<Long, Object> sObjects = new ConcurrentHashMap<>();
    private static final AtomicLong sNextRef = new AtomicLong(1);

    private NativeObjects() {
    }

    /** Wraps target in a new instance of proxyClass, a bridge CppProxy taking a long reference. */
    static <T> T proxy(Class<T> proxyClass, Object target) {
        long ref = sNextRef.getAndIncrement();
        sObjects.put(ref, target);
        try {
            Constructor<T> constructor = proxyClass.getDeclaredConstructor(long.class);
            constructor.setAccessible(true);
            return constructor.newInstance(ref);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + proxyClass.getName(), e);
        }
    }

    @SuppressWarnings("unchecked")
    static <T> T get(long ref) {
        Object target = sObjects.get(ref);
        if (target == null) throw new IllegalStateException("no native object " + ref);
        return (T) target;
    }

    static void destroy(long ref) {
        sObjects.remove(ref);
    }
}
