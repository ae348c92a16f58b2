/*
 * One Handler.Callback serves three targets, chosen by kind: an InstanceHolder for kind 0, an
 * AuthorizationResponse for kind 1, and a MessengerIpcClient for any other kind. For the client,
 * it looks up the pending request by message.arg1, then removes it under the client's lock and
 * lets the client check for shutdown. After that it completes or fails the request from the reply
 * Bundle. The return value tells the Handler whether the message was handled.
 */
package app.ipc;

import app.auth.AuthorizationResponse;
import app.auth.PendingEvent;
import app.messenger.MessengerIpcClient;
import app.messenger.ResetFiltersClicked;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.cloudmessaging.zzt;

public final class MessengerCallback implements Handler.Callback {
    public final int kind;
    public final Object target;

    public MessengerCallback(int kind, Object obj) {
        this.kind = kind;
        this.target = obj;
    }

    @Override // android.os.Handler.Callback
    public final boolean handleMessage(Message message) {
        AuthorizationResponse authorizationResponse;
        switch (this.kind) {
            case 0:
                // Any what other than 0 is left unhandled by returning false.
                if (message.what != 0) {
                    return false;
                }
                InstanceHolder instanceHolder = (InstanceHolder) this.target;
                // Only a message without payload is accepted here
                if (message.obj != null) {
                    throw new ClassCastException();
                }
                synchronized (instanceHolder.value) {
                    throw null;
                }
            case 1:
                int what = message.what;
                authorizationResponse = (AuthorizationResponse) this.target;
                // what 1 handles the event at once and reports the message as handled; what 2 only
                // queues the event and still returns false.
                switch (what) {
                    case 1:
                        authorizationResponse.handle((PendingEvent) message.obj);
                        return true;
                    case 2:
                        PendingEvent pendingEvent = (PendingEvent) message.obj;
                        authorizationResponse.queue.offer(pendingEvent);
                        return false;
                    default:
                        return false;
                }
            default:
                // arg1 carries the request id that keys the client's requests map.
                int requestId = message.arg1;
                // Level 3 is Log.DEBUG, so this line is written only when debug logging is enabled
                // for the tag.
                if (Log.isLoggable("MessengerIpcClient", 3)) {
                    Log.d("MessengerIpcClient", "Received response to request: " + requestId);
                }
                MessengerIpcClient messengerIpcClient = (MessengerIpcClient) this.target;
                ResetFiltersClicked request;
                synchronized (messengerIpcClient) {
                    request = (ResetFiltersClicked) messengerIpcClient.requests.get(requestId);
                    // An unknown id is logged and still counts as handled. A second reply for the
                    // same id lands here, because the first reply removed the request.
                    if (request == null) {
                        Log.w("MessengerIpcClient", "Received response for unknown request: " + requestId);
                        return true;
                    }
                    messengerIpcClient.requests.remove(requestId);
                    messengerIpcClient.checkForShutdown();
                }
                // The request is completed after the synchronized block ends, so its completion
                // runs without holding the client's lock.
                Bundle data = message.getData();
                // The unsupported flag fails the request before its kind is looked at.
                if (data.getBoolean("unsupported", false)) {
                    request.fail(new zzt("Not supported by GmsCore", null));
                } else {
                    // Kind 0 is a one-way request: only an ack of true completes it, and it
                    // completes with null.
                    switch (request.kind) {
                        case 0:
                            if (!data.getBoolean("ack", false)) {
                                request.fail(new zzt("Invalid response to one way request", null));
                                break;
                            } else {
                                request.complete(null);
                                break;
                            }
                        default:
                            Bundle bundle = data.getBundle("data");
                            // A reply without a data bundle completes with Bundle.EMPTY, so the
                            // request never completes with a null Bundle.
                            if (bundle == null) {
                                bundle = Bundle.EMPTY;
                            }
                            request.complete(bundle);
                            break;
                    }
                }
                return true;
        }
    }
}
