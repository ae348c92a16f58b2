/*
 * AuthorizationResponse variant that reports a CameraConnection as its state holder. It builds its
 * stream by combining an error mapper over the inherited actions subject with a stream read from
 * the app preferences.
 */
package app.search;

import app.auth.AuthorizationResponse;

import app.reactive.AppPreferences;
import app.reactive.GattConnection;

import app.sources.Observable;

import app.streams.ErrorFlatMapper;

import app.adapters.CameraConnection;
import app.state.StateHolder;
import app.subjects.ActionsSubject;

public final class SearchStateLoader extends AuthorizationResponse {

    public final CameraConnection source;
    public final AppPreferences loader;

    public SearchStateLoader(CameraConnection source, AppPreferences appPreferences) {
        super(9);
        this.source = source;
        this.loader = appPreferences;
    }

    @Override
    public final StateHolder getStateHolder() {
        return source;
    }

    @Override
    public final GattConnection createStream() {
        // The inherited subject must be an ActionsSubject, or this cast fails.
        ActionsSubject actions = (ActionsSubject) this.subject;
        ErrorFlatMapper errorMapper = new ErrorFlatMapper(actions, 2);
        AppPreferences appPreferences = loader;
        // Both flatMaps pass Integer.MAX_VALUE, so the inner streams of each mapping step run with
        // no concurrency limit.
        Observable observable = new Observable(7, appPreferences)
                .flatMap(EventMapper.MEDIA_OBJECT_MAPPER, Integer.MAX_VALUE)
                .flatMap(EventMapper.MEDIA_ID_MAPPER, Integer.MAX_VALUE);
        return GattConnection.combine(errorMapper, observable);
    }
}
