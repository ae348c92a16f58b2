/*
 * Fetches an image by turning the request's data into an ImageSource through SourceFactories and
 * wrapping it in a FetchResult. Both kind values take identical steps, and neither touches the
 * synchronizer or the continuation, so a result is returned without suspending.
 */
package preview;

import coroutines.Continuation;

import fetch.FetchResult;
import fetch.Fetcher;

import graphics.ImageSource;

import imaging.SourceFactories;

import loading.LoadOptions;
import loading.Synchronizer;

import requests.ImageRequest;

public final class DataSourceFactory implements Fetcher {
    public final int kind;

    public DataSourceFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object fetch(Synchronizer synchronizer, ImageRequest request, Continuation continuation) {
        switch (kind) {
            case 0:
                {
                    ImageSource source = SourceFactories.create(new LoadOptions(30), request.data, 1);
                    return new FetchResult(source);
                }
            default:
                {
                    ImageSource source = SourceFactories.create(new LoadOptions(30), request.data, 1);
                    return new FetchResult(source);
                }
        }
    }
}
