package com.evrerex.firmwaredownload.search;

import f.a.x;

/**
 * Finds which backend can be reached and yields it as a String.
 */
public interface GetReachableBackendUseCase {
    x<String> execute();
}
