/*
 * Adds a HashMap helper that inserts a value only when the key is absent. Any existing mapping is
 * left untouched, even one whose value is null.
 */
package com.evrerex.firmwaredownload.extension;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class CollectionsExtensionsKt {
    public static final <K, V> void putIfNotPresent(HashMap<K, V> hashMap, K key, V value) {
        Intrinsics.checkNotNullParameter(hashMap, "$this$putIfNotPresent");
        if (!hashMap.containsKey(key)) {
            hashMap.put(key, value);
        }
    }
}
