// Stand-in for the Djinni support library's NativeObjectManager, which ties a Java proxy to the
// native object it forwards to. The stand-in camera keeps its objects itself, so registering only
// records the pair.
package com.snapchat.djinni;

import java.util.Map;
import java.util.WeakHashMap;

public final class NativeObjectManager {
    private static final Map<Object, Long> sRefs = new WeakHashMap<>();

    private NativeObjectManager() {
    }

    public static synchronized void register(Object proxy, long nativeRef) {
        sRefs.put(proxy, nativeRef);
    }
}
