package com.evrerex.firmwaredownload.extension;

import java.util.HashMap;

import kotlin.b0.c.k_2;

public final class CollectionsExtensionsKt {
    /**
     * An existing key keeps its value, even if that value is null.
     */
    public static final <K, V> void putIfNotPresent(HashMap<K, V> hashMap, K key, V value) {
        k_2.e(hashMap, "$this$putIfNotPresent");
        if (!hashMap.containsKey(key)) {
            hashMap.put(key, value);
        }
    }
}
