package app.state.mapper;

import config.ConfigStore;

import firmware.Downloaded;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import android.net.Uri;

import app.concurrency.FirmwareCache;

import com.evrerex.firmwaredownload.download.FirmwareDownloadService;
import com.evrerex.firmwaredownload.model.UpdatableFirmware;

import firmware.Camera;
import firmware.FirmwareInfo;

import java.util.concurrent.TimeUnit;

/**
 * state, request and fileUri are public and mutable, and nothing here sets them, so they start
 * null.
 */
public final class FirmwareDownloader implements ConfigStore {

    public final FirmwareDownloadService service;
    public final FirmwareCache repository;
    public FirmwareInfo state;
    public Camera request;
    public Uri fileUri;

    public FirmwareDownloader(FirmwareDownloadService service, FirmwareCache repository) {
        this.service = service;
        this.repository = repository;
    }

    public final Observable<Object> observeDownload(Camera device) {
        UpdatableFirmware firmware = repository.getFirmware(device.getId());
        // With no cached firmware for this device id there is nothing to observe, so the
        // stream is empty.
        if (firmware == null) {
            return Observable.empty();
        }
        // The mapper receives this downloader, so it can reach the fields above.
        // Ends after the finished download; a download that reports nothing for 30 seconds fails.
        Observable<Object> startWith = service.observeDownloadState(firmware)
                .map(new FirmwareDownloadStateMapper(this))
                .takeUntil(state -> state instanceof Downloaded);
        TimeUnit unit = TimeUnit.SECONDS;
        return startWith.timeout(30L, unit, Schedulers.computation());
    }
}
