/*
 * Holds what a firmware search works with, as an implementation of FirmwareSearch: a
 * SearchForNewFirmwaresUseCase, a FirmwareCache and a ServiceHolder, all passed to the
 * constructor, plus an object from ae.b_2.I() that the constructor obtains itself. searchJob is
 * the only mutable field and starts as null.
 */
package app.firmware2;

import com.evrerex.firmwaredownload.search.SearchForNewFirmwaresUseCase;

import app.concurrency.FirmwareCache;
import app.concurrency.ServiceHolder;

import firmware.FirmwareSearch;

import jobs.Job;

public final class FirmwareSearchPresenter implements FirmwareSearch {
    public final SearchForNewFirmwaresUseCase searchForNewFirmwaresUseCase;
    public final FirmwareCache firmwareLoader;
    public final ServiceHolder firmwareStore;
    public final ae.b_2 disposables;
    public Job searchJob;

    public FirmwareSearchPresenter(SearchForNewFirmwaresUseCase searchForNewFirmwaresUseCase,
                                   FirmwareCache firmwareLoader,
                                   ServiceHolder firmwareStore) {
        this.searchForNewFirmwaresUseCase = searchForNewFirmwaresUseCase;
        this.firmwareLoader = firmwareLoader;
        this.firmwareStore = firmwareStore;
        this.disposables = ae.b_2.I();
    }
}
