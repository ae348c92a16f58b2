package app.sso;

import app.media.task.ImmediateExecutor;

import app.callback.CallbackDispatcher;

import app.view.CompletionHandler;

import com.google.android.gms.tasks.Task;

import config.ConfigStore;

import fetch.FetchHandler;

import handlers.FetchContinuation;

import java.util.HashMap;
import java.util.concurrent.Executor;

public final class RemoteConfigFetcher {
    public final ConfigStore remoteConfig;

    public RemoteConfigFetcher(ConfigStore remoteConfig) {
        this.remoteConfig = remoteConfig;
    }

    public final void fetchConfig(long interval) {
        FetchHandler fetchHandler = this.remoteConfig.fetchHandler;
        // A copy, so adding the fetch-type header leaves the handler's own headers unchanged.
        HashMap map = new HashMap(fetchHandler.customHeaders);
        map.put("X-Firebase-RC-Fetch-Type", "BASE/1");
        Task task = fetchHandler.configStorage.get();
        FetchContinuation continuation = new FetchContinuation(fetchHandler, interval, map);
        Executor executor = fetchHandler.executor;
        // The continuation runs on the handler's executor once stored config loads. The dispatcher
        // then runs inline, and the completion handler receives this fetcher.
        task.g(executor, continuation).o(ImmediateExecutor.INSTANCE, new CallbackDispatcher(28)).b(new CompletionHandler(3, this));
    }
}
