package app.state.mapper;

import Ad.n_2;

import Md.H_2;

import Ra.ConfigStore;

import Zd.e_2;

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

    public final n_2 observeDownload(Camera device) {
        UpdatableFirmware firmware = repository.getFirmware(device.id);
        // With no cached firmware for this device id there is nothing to observe, so the fixed
        // value H_2.d is returned instead.
        if (firmware == null) {
            return H_2.d;
        }
        // The mapper receives this downloader, so it can reach the fields above.
        n_2 startWith = service.observeDownloadState(firmware)
                .s(new FirmwareDownloadStateMapper(this))
                .C(StatePredicate.ENTRY_STATE);
        TimeUnit unit = TimeUnit.SECONDS;
        return startWith.D(30L, e_2.b);
    }
}
