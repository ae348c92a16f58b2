/*
 * Supplier whose get builds a new chain on every call. It derives an ObservableSource from the
 * downloader's AppPreferences and builds a ThumbnailPipeline from the stored expiry, executor,
 * logger, source and clock. Both are combined in a CharacteristicReadOperation with argument 0,
 * wrapped in a SingleCreateChain.
 */
package app.media2;

import Ad.AppPreferences;
import Dd.Supplier;
import Jd.ObservableSource;
import Nd.CharacteristicReadOperation;
import Id.SingleCreateChain;

import app.download.media.DownloadMediaRequest;

import id.CameraModel2;

import util.codec.CommonUtils;

public final class MediaRepositoryFactory implements Supplier {
    public final long expiryMillis;
    public final DownloadMediaRequest executor;
    public final CameraModel2 logger;
    public final MediaDownloader source;
    public final Thumbnail clock;

    public MediaRepositoryFactory(long expiryMillis,
                                  DownloadMediaRequest executor,
                                  CameraModel2 logger,
                                  MediaDownloader source,
                                  Thumbnail clock) {
        this.source = source;
        this.executor = executor;
        this.expiryMillis = expiryMillis;
        this.logger = logger;
        this.clock = clock;
    }

    @Override
    public final Object get() {
        AppPreferences appPreferences = this.source.source;
        // The same preferences object is passed as both arguments to chainMapper.
        ObservableSource observable = CommonUtils.chainMapper(appPreferences, appPreferences);

        ThumbnailPipeline thumbnailPipeline = new ThumbnailPipeline(
                this.expiryMillis,
                this.executor,
                this.logger,
                this.source,
                this.clock);
        CharacteristicReadOperation readOperation = new CharacteristicReadOperation(observable, thumbnailPipeline, 0);
        // Nothing is cached, so each get returns a new chain backed by a new pipeline.
        return new SingleCreateChain(7, readOperation);
    }
}
