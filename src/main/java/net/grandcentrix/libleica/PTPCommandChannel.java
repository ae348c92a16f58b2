/*
 * Request/response channel: each upload or download method takes a PTPOperationRequest and returns
 * an Outcome holding either the response or a PTPChannelError. Each transfer can report progress
 * through a PTPProgressCallback. Data goes out from a ByteBuffer or from a file. It comes back
 * either in memory as PTPOperationResponseWithData or into a destination file, with
 * PTPFileDownloadOptions deciding how an existing file is treated. CppProxy implements every
 * method by passing its native handle plus the unchanged arguments to a matching native method, so
 * all transfer behavior lives on the native side.
 */
package net.grandcentrix.libleica;

import com.snapchat.djinni.NativeObjectManager;
import com.snapchat.djinni.Outcome;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

/* Transport channel that can be used to send request and receive responses. */
public abstract class PTPCommandChannel {
    public abstract void close();

    public abstract boolean isOpen();

    public abstract boolean setTimeout(Milliseconds timeout);

    public abstract Outcome<PTPOperationResponse, PTPChannelError> uploadData(PTPOperationRequest request, ByteBuffer data, PTPProgressCallback progressCallback);

    public abstract Outcome<PTPOperationResponse, PTPChannelError> uploadDataFromFile(PTPOperationRequest request, String file, PTPProgressCallback progressCallback);

    public abstract Outcome<PTPOperationResponseWithData, PTPChannelError> downloadData(PTPOperationRequest request, PTPProgressCallback progressCallback);

    public abstract Outcome<PTPOperationResponse, PTPChannelError> downloadDataToFile(PTPOperationRequest request, String destinationFilePath, PTPFileDownloadOptions options, PTPProgressCallback progressCallback);

    public static final class CppProxy extends PTPCommandChannel {
        private final long nativeRef;

        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * Rejects a zero handle with a RuntimeException, then registers this proxy together with
         * its handle in NativeObjectManager. The zero check runs first, so a zero handle is never
         * registered.
         */
        private CppProxy(long nativeRef) {
            if (nativeRef == 0) {
                throw new RuntimeException("nativeRef is zero");
            }
            this.nativeRef = nativeRef;
            NativeObjectManager.register(this, nativeRef);
        }

        public static native void nativeDestroy(long nativeRef);

        @Override
        public void close() {
            native_close(this.nativeRef);
        }

        @Override
        public boolean isOpen() {
            return native_isOpen(this.nativeRef);
        }

        @Override
        public boolean setTimeout(Milliseconds timeout) {
            // The boolean result comes straight from the native call; this layer neither
            // interprets it nor throws on false.
            return native_setTimeout(this.nativeRef, timeout);
        }

        @Override
        public Outcome<PTPOperationResponse, PTPChannelError> uploadData(PTPOperationRequest request, ByteBuffer data, PTPProgressCallback progressCallback) {
            // The ByteBuffer is handed to native code as is. Its position and limit are not
            // adjusted here before the call.
            return native_uploadData(this.nativeRef, request, data, progressCallback);
        }

        @Override
        public Outcome<PTPOperationResponse, PTPChannelError> uploadDataFromFile(PTPOperationRequest request, String file, PTPProgressCallback progressCallback) {
            return native_uploadDataFromFile(this.nativeRef, request, file, progressCallback);
        }

        @Override
        public Outcome<PTPOperationResponseWithData, PTPChannelError> downloadData(PTPOperationRequest request, PTPProgressCallback progressCallback) {
            // Unlike the file variant, the downloaded bytes come back inside the Outcome's success
            // value rather than being written to disk.
            return native_downloadData(this.nativeRef, request, progressCallback);
        }

        @Override
        public Outcome<PTPOperationResponse, PTPChannelError> downloadDataToFile(PTPOperationRequest request, String destinationFilePath, PTPFileDownloadOptions options, PTPProgressCallback progressCallback) {
            // The options value chooses between appending to and truncating an existing
            // destination file, following the PTPFileDownloadOptions constants. The Outcome
            // carries only the response, not the data.
            return native_downloadDataToFile(this.nativeRef, request, destinationFilePath, options, progressCallback);
        }

        /**
         * Each native method takes the handle as its first argument so native code can locate the
         * object this proxy stands for.
         */
        private native void native_close(long _nativeRef);
        private native boolean native_isOpen(long _nativeRef);
        private native boolean native_setTimeout(long _nativeRef, Milliseconds timeout);
        private native Outcome<PTPOperationResponse, PTPChannelError> native_uploadData(long _nativeRef, PTPOperationRequest request, ByteBuffer data, PTPProgressCallback progressCallback);
        private native Outcome<PTPOperationResponse, PTPChannelError> native_uploadDataFromFile(long _nativeRef, PTPOperationRequest request, String file, PTPProgressCallback progressCallback);
        private native Outcome<PTPOperationResponseWithData, PTPChannelError> native_downloadData(long _nativeRef, PTPOperationRequest request, PTPProgressCallback progressCallback);
        private native Outcome<PTPOperationResponse, PTPChannelError> native_downloadDataToFile(long _nativeRef, PTPOperationRequest request, String destinationFilePath, PTPFileDownloadOptions options, PTPProgressCallback progressCallback);
    }
}
