/*
 * Declares a use case whose single call yields one string through an RxJava Single.
 */
package com.evrerex.firmwaredownload.search;

import io.reactivex.Single;

public interface GetReachableBackendUseCase {
    Single<String> execute();
}
