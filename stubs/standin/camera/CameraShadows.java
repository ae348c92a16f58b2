// Part of the camera stand-in (see StandInCamera): the native methods of the libleica bridge,
// implemented as Robolectric shadows that CameraShadowProvider registers with the host. Each
// CppProxy native receives its object's reference and answers from StandInCamera.
package standin.camera;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import net.grandcentrix.libleica.CameraInfo;
import net.grandcentrix.libleica.CameraModel;
import net.grandcentrix.libleica.CameraModelDetails;
import net.grandcentrix.libleica.CameraStateCallback;
import net.grandcentrix.libleica.CameraStorage;
import net.grandcentrix.libleica.CaptureMode;
import net.grandcentrix.libleica.ConnectionService;
import net.grandcentrix.libleica.ConnectionState;
import com.snapchat.djinni.Outcome;
import com.snapchat.djinni.Promise;
import net.grandcentrix.libleica.AsyncOutcome;
import net.grandcentrix.libleica.ControlService;
import net.grandcentrix.libleica.Error;
import net.grandcentrix.libleica.LeicaLook;
import net.grandcentrix.libleica.CropClient;
import net.grandcentrix.libleica.DebugStatus;
import net.grandcentrix.libleica.DisconnectMethod;
import net.grandcentrix.libleica.DiscoveryCallback;
import net.grandcentrix.libleica.EventListener;
import net.grandcentrix.libleica.EventType;
import net.grandcentrix.libleica.Feature;
import net.grandcentrix.libleica.FeatureFlag;
import net.grandcentrix.libleica.FileFormat;
import net.grandcentrix.libleica.FileService;
import net.grandcentrix.libleica.InfoService;
import net.grandcentrix.libleica.InfoType;
import net.grandcentrix.libleica.LibLeica;
import net.grandcentrix.libleica.LibLeicaBuilder;
import net.grandcentrix.libleica.LoadMediaResult;
import net.grandcentrix.libleica.LoadedFrom;
import net.grandcentrix.libleica.LogClient;
import net.grandcentrix.libleica.LogLevel;
import net.grandcentrix.libleica.MediaObjectInfo;
import net.grandcentrix.libleica.MediaService;
import net.grandcentrix.libleica.PTPConnection;
import net.grandcentrix.libleica.CopyrightInfo;
import net.grandcentrix.libleica.Priority;
import net.grandcentrix.libleica.ProgressCallback;
import net.grandcentrix.libleica.ProgressUpdate;
import net.grandcentrix.libleica.ProgressUpdateStatus;
import net.grandcentrix.libleica.PtpUtils;
import net.grandcentrix.libleica.RemovalRequirement;
import net.grandcentrix.libleica.Result;
import net.grandcentrix.libleica.ResultCallback;
import net.grandcentrix.libleica.ResultCode;
import net.grandcentrix.libleica.PointFloat2d;
import net.grandcentrix.libleica.AutoFocusMode;
import net.grandcentrix.libleica.ResultPayload;
import net.grandcentrix.libleica.SettingEventListener;
import net.grandcentrix.libleica.SettingResult;
import net.grandcentrix.libleica.SettingService;
import net.grandcentrix.libleica.SettingType;
import net.grandcentrix.libleica.SettingValue;
import net.grandcentrix.libleica.SocketUtils;
import net.grandcentrix.libleica.StorageInfo;
import net.grandcentrix.libleica.StorageOption;
import net.grandcentrix.libleica.StreamListener;
import net.grandcentrix.libleica.Task;
import net.grandcentrix.libleica.ToolService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Each shadow replaces one native method. Builders, libraries, services and tasks are made by
 * NativeObjects.proxy around a Java object: a Library, a Session, a TaskState or CAMERA. Later
 * calls fetch that object again by their ref, so all services of one connection share one Session.
 * The calls go in order: createBuilder, then native_build, which advertises the camera, then
 * native_connect, which builds the Session in the cache folder only when the camera answers.
 * Asynchronous answers run on CAMERA.worker, where an IOException becomes OPERATION_FAILED.
 * Cancelling a task drops only its callback, since the answer still runs.
 */
public final class CameraShadows {
    private CameraShadows() {
    }

    static final StandInCamera CAMERA = StandInCamera.INSTANCE;

    /** What a built library holds: the folders and clients handed to its builder. */
    static final class Library {
        final String appPath;
        final String cachePath;
        LogClient log;

        Library(String appPath, String cachePath) {
            this.appPath = appPath;
            this.cachePath = cachePath;
        }

        void log(String message) {
            if (log != null) log.log(LogLevel.INFO, "camera", message);
        }
    }

    /** A running task: the callback is dropped once it is cancelled. */
    static final class TaskState {
        final Priority priority;
        volatile boolean cancelled;

        TaskState(Priority priority) {
            this.priority = priority;
        }
    }

    static ResultPayload payload(String string, SettingResult setting, MediaObjectInfo mediaObject, Integer integer,
                                 ArrayList<SettingType> settingTypes, StorageInfo storage, LoadMediaResult loadMedia) {
        return new ResultPayload(string, setting, mediaObject, integer, settingTypes, storage, null, loadMedia,
                null, null, null, null);
    }

    interface Answer {
        Result get() throws IOException;
    }

    /** Answers on the camera's thread, as the native library calls back from its own threads. */
    static Task answer(Priority priority, ResultCallback callback, Answer answer) {
        TaskState state = new TaskState(priority);
        CAMERA.worker.execute(() -> {
            Result result;
            try {
                result = answer.get();
            } catch (IOException e) {
                result = new Result(ResultCode.OPERATION_FAILED, null, e.getMessage());
            }
            if (!state.cancelled) callback.onResult(result);
        });
        return NativeObjects.proxy(Task.CppProxy.class, state);
    }

    static Result success(ResultPayload payload) {
        return new Result(ResultCode.SUCCESS, payload, null);
    }

    static Result failure(ResultCode code, String message) {
        return new Result(code, null, message);
    }

    /** An outcome the camera's thread fills, as the native library's asynchronous reads do. */
    static <T> AsyncOutcome<T, Error> outcome(java.util.function.Supplier<T> read) {
        Promise<Outcome<T, Error>> promise = new Promise<>();
        CAMERA.worker.execute(() -> promise.setValue(Outcome.fromResult(read.get())));
        return new AsyncOutcome<>(promise.getFuture(), 0);
    }

    static ProgressUpdate progress(ProgressUpdateStatus status, int percent) {
        return new ProgressUpdate(status, (short) percent, null, null);
    }

    @Implements(value = LibLeica.class, isInAndroidSdk = false)
    public static class ShadowLibLeica {
        @Implementation
        protected static LibLeicaBuilder createBuilder(String nativeLibraryFilePath, String nativeLibraryCheckString) {
            return NativeObjects.proxy(LibLeicaBuilder.CppProxy.class, new Library(nativeLibraryFilePath, nativeLibraryCheckString));
        }
    }

    @Implements(value = LibLeicaBuilder.CppProxy.class, isInAndroidSdk = false)
    public static class ShadowLibLeicaBuilder {
        @RealObject
        LibLeicaBuilder.CppProxy realObject;

        @Implementation
        protected LibLeicaBuilder native_setCropClient(long ref, CropClient cropClient) {
            return realObject;
        }

        @Implementation
        protected LibLeicaBuilder native_setLogClient(long ref, LogClient logClient) {
            NativeObjects.<Library>get(ref).log = logClient;
            return realObject;
        }

        @Implementation
        protected LibLeicaBuilder native_setFeatureFlags(long ref, HashMap<FeatureFlag, HashSet<CameraModel>> featureFlags) {
            return realObject;
        }

        @Implementation
        protected LibLeicaBuilder native_disableFirmwareCheck(long ref) {
            return realObject;
        }

        @Implementation
        protected LibLeicaBuilder native_disableMediaObjectInfoBackgroundLoading(long ref) {
            return realObject;
        }

        @Implementation
        protected LibLeica native_build(long ref) {
            Library library = NativeObjects.get(ref);
            CAMERA.advertise();
            library.log("library built, camera " + CAMERA.mAnnounced.getServiceName() + " on the network");
            return NativeObjects.proxy(LibLeica.CppProxy.class, library);
        }
    }

    @Implements(value = LibLeica.CppProxy.class, isInAndroidSdk = false)
    public static class ShadowLibLeicaProxy {
        @Implementation
        protected ConnectionService native_connect(long ref, CameraInfo cameraInfo, String appFolderPath, EventListener eventListener,
                                                   StreamListener streamListener, PTPConnection ptpConnection,
                                                   boolean liveviewProducingEnabled, ProgressCallback initializeCallback) {
            Library library = NativeObjects.get(ref);
            if (!CAMERA.answersTo(cameraInfo)) {
                initializeCallback.onUpdate(new ProgressUpdate(ProgressUpdateStatus.ERROR, null, ResultCode.CONNECTION_FAILED,
                        "no camera at " + cameraInfo.getAddress() + ":" + cameraInfo.getPort()));
                return null;
            }
            initializeCallback.onUpdate(progress(ProgressUpdateStatus.IN_PROGRESS, 50));
            StandInCamera.Session session = new StandInCamera.Session(eventListener, streamListener,
                    new File(library.cachePath, "camera-media"));
            library.log("connected to " + cameraInfo.getName());
            session.watchBattery();
            initializeCallback.onUpdate(progress(ProgressUpdateStatus.SUCCESS, 100));
            return NativeObjects.proxy(ConnectionService.CppProxy.class, session);
        }

        @Implementation
        protected String native_getVersion(long ref) {
            return "stand-in 1.0";
        }

        @Implementation
        protected PtpUtils native_getPtpUtils(long ref) {
            return null;
        }

        @Implementation
        protected ToolService native_getToolService(long ref) {
            return NativeObjects.proxy(ToolService.CppProxy.class, CAMERA);
        }

        @Implementation
        protected Result native_startEppnDiscovery(long ref, DiscoveryCallback discoveryCallback) {
            // The camera announces itself over NSD only; EPPN browsing finds nothing.
            return success(null);
        }

        @Implementation
        protected void native_stopEppnDiscovery(long ref) {
        }

        @Implementation
        protected DebugStatus native_getDebugStatus(long ref) {
            return new DebugStatus("0", false, (short) 0);
        }
    }

    @Implements(value = ToolService.CppProxy.class, isInAndroidSdk = false)
    public static class ShadowToolService {
        @Implementation
        protected CameraModel native_getCameraModel(long ref, String model) {
            return StandInCamera.modelName().equals(model) ? StandInCamera.model() : CameraModel.UNKNOWN;
        }

        /** A phone file's metadata, from the EXIF tags that it holds (none when it holds none). */
        @Implementation
        protected net.grandcentrix.libleica.Metadata native_loadMetadataFromPath(long ref, String path) throws java.io.IOException {
            android.media.ExifInterface exif = new android.media.ExifInterface(path);
            String date = exif.getAttribute(android.media.ExifInterface.TAG_DATETIME_ORIGINAL);
            String make = exif.getAttribute(android.media.ExifInterface.TAG_MAKE);
            String model = exif.getAttribute(android.media.ExifInterface.TAG_MODEL);
            net.grandcentrix.libleica.ExifInfo photo = new net.grandcentrix.libleica.ExifInfo(make, model, null, null, 0, null, 0f, 0f,
                    false, date, null, net.grandcentrix.libleica.ImageOrientation.UNKNOWN,
                    exif.getAttributeInt(android.media.ExifInterface.TAG_IMAGE_WIDTH, 0),
                    exif.getAttributeInt(android.media.ExifInterface.TAG_IMAGE_LENGTH, 0), null, new java.util.ArrayList<>());
            return new net.grandcentrix.libleica.Metadata(new java.io.File(path).getName(), make, model, date, photo, null, null, null, null);
        }
    }

    @Implements(value = ConnectionService.CppProxy.class, isInAndroidSdk = false)
    public static class ShadowConnectionService {
        @Implementation
        protected Result native_disconnect(long ref, DisconnectMethod method) {
            StandInCamera.Session session = NativeObjects.get(ref);
            session.connected = false;
            session.liveView = false;
            return success(null);
        }

        @Implementation
        protected ConnectionState native_getConnectionState(long ref) {
            return NativeObjects.<StandInCamera.Session>get(ref).connected ? ConnectionState.CONNECTED : ConnectionState.NOT_CONNECTED;
        }

        @Implementation
        protected ControlService native_getControlService(long ref) {
            return NativeObjects.proxy(ControlService.CppProxy.class, NativeObjects.get(ref));
        }

        @Implementation
        protected FileService native_getFileService(long ref) {
            return NativeObjects.proxy(FileService.CppProxy.class, NativeObjects.get(ref));
        }

        @Implementation
        protected InfoService native_getInfoService(long ref) {
            return NativeObjects.proxy(InfoService.CppProxy.class, NativeObjects.get(ref));
        }

        @Implementation
        protected MediaService native_getMediaService(long ref) {
            return NativeObjects.proxy(MediaService.CppProxy.class, NativeObjects.get(ref));
        }

        @Implementation
        protected SettingService native_getSettingService(long ref) {
            return NativeObjects.proxy(SettingService.CppProxy.class, NativeObjects.get(ref));
        }
    }

    @Implements(value = Task.CppProxy.class, isInAndroidSdk = false)
    public static class ShadowTask {
        @Implementation
        protected void native_cancel(long ref) {
            NativeObjects.<TaskState>get(ref).cancelled = true;
        }

        @Implementation
        protected Priority native_getPriority(long ref) {
            return NativeObjects.<TaskState>get(ref).priority;
        }
    }

    @Implements(value = InfoService.CppProxy.class, isInAndroidSdk = false)
    public static class ShadowInfoService {
        @Implementation
        protected CameraModelDetails native_getCameraModelDetails(long ref) {
            return CAMERA.details();
        }

        @Implementation
        protected Task native_getInfo(long ref, InfoType infoType, Priority priority, ResultCallback callback) {
            return answer(priority, callback, () -> {
                if (infoType == InfoType.BATTERY_LEVEL) return success(payload(null, null, null, StandInCamera.batteryLevel(), null, null, null));
                if (infoType != InfoType.REMAINING_IMAGES) return failure(ResultCode.NOT_SUPPORTED, infoType.name());
                File card = StandInCamera.card();
                long free = card == null ? 0 : card.getUsableSpace();
                File newest = StandInCamera.newestImage();
                long perImage = newest == null ? 1 : Math.max(newest.length(), 1);
                return success(payload(null, null, null, (int) Math.min(free / perImage, Integer.MAX_VALUE), null, null, null));
            });
        }

        /** Takes a firmware file in four parts, then installs it (or refuses a file for another model). */
        @Implementation
        protected Task native_uploadFirmware(long ref, String firmwarePath, String softwareVersion, ProgressCallback callback) {
            TaskState state = new TaskState(Priority.HIGH);
            CAMERA.worker.execute(() -> {
                for (int percent = 0; percent < 100; percent += 25) {
                    if (state.cancelled) return;
                    callback.onUpdate(progress(ProgressUpdateStatus.IN_PROGRESS, percent));
                }
                String refused;
                try {
                    refused = CAMERA.installFirmware(new File(firmwarePath), softwareVersion);
                } catch (IOException e) {
                    refused = e.getMessage();
                }
                callback.onUpdate(refused == null ? progress(ProgressUpdateStatus.SUCCESS, 100)
                        : new ProgressUpdate(ProgressUpdateStatus.ERROR, null, ResultCode.FLIMAGE_DOWNLOAD_REJECTED_ERROR, refused));
            });
            return NativeObjects.proxy(Task.CppProxy.class, state);
        }

        @Implementation
        protected HashSet<Feature> native_getSupportedFeatures(long ref) {
            HashSet<Feature> features = new HashSet<>(Arrays.asList(Feature.AUTO_FOCUS, Feature.OPTICAL_ZOOM, Feature.DIGITAL_ZOOM, Feature.VIDEO_RECORDING, Feature.SELF_TIMER_IN_REMOTE, Feature.FORMAT_STORAGE));
            if (CAMERA.holdsLooks()) features.add(Feature.LEICA_LOOKS);
            return features;
        }

        @Implementation
        protected boolean native_isFeatureSupported(long ref, Feature f) {
            // The camera focuses by itself or where touched, carries a zoom lens, crops digitally, records videos, has a
            // self-timer, formats its card, and Looks while it holds some.
            return f == Feature.AUTO_FOCUS || f == Feature.OPTICAL_ZOOM || f == Feature.DIGITAL_ZOOM || f == Feature.VIDEO_RECORDING || f == Feature.SELF_TIMER_IN_REMOTE
                    || f == Feature.FORMAT_STORAGE
                    || (f == Feature.LEICA_LOOKS && CAMERA.holdsLooks());
        }
    }

    @Implements(value = FileService.CppProxy.class, isInAndroidSdk = false)
    public static class ShadowFileService {
        @Implementation
        protected long native_getFreeDiskSpace(long ref) {
            File card = StandInCamera.card();
            return card == null ? 0 : card.getUsableSpace();
        }
    }

    @Implements(value = MediaService.CppProxy.class, isInAndroidSdk = false)
    public static class ShadowMediaService {
        @Implementation
        protected ArrayList<String> native_getAllMediaObjectIds(long ref) {
            return new ArrayList<>(StandInCamera.media().keySet());
        }

        @Implementation
        protected Task native_getMediaObjectInfo(long ref, String id, Priority priority, ResultCallback result) {
            return answer(priority, result, () -> {
                List<File> files = StandInCamera.media().get(id);
                if (files == null) return failure(ResultCode.DOES_NOT_EXIST, id);
                return success(payload(null, null, StandInCamera.info(id, files), null, null, null, null));
            });
        }

        @Implementation
        protected Task native_markMediaObjectAsFavorite(long ref, boolean favorite, String id, Priority priority, ResultCallback result) {
            return answer(priority, result, () ->
                    StandInCamera.markFavorite(id, favorite) ? success(null) : failure(ResultCode.DOES_NOT_EXIST, id));
        }

        @Implementation
        protected Task native_loadMediaObject(long ref, String media_object_id, FileFormat file_format, ResultCallback result,
                                              Boolean pinned, Long chunk_size, Priority priority) {
            StandInCamera.Session session = NativeObjects.get(ref);
            return answer(priority, result, () -> {
                long start = System.nanoTime();
                File file = session.download(media_object_id, file_format);
                if (file == null) return failure(ResultCode.DOES_NOT_EXIST, media_object_id);
                double seconds = Math.max((System.nanoTime() - start) / 1e9, 1e-6);
                return success(payload(null, null, null, null, null, null, new LoadMediaResult(file.getPath(),
                        file.length() / 1e6 / seconds, LoadedFrom.CAMERA, RemovalRequirement.MUST_BE_REMOVED, chunk_size)));
            });
        }

        @Implementation
        protected String native_getMediaObjectFileCacheUrl(long ref, String media_object_id, FileFormat file_format) {
            return null;
        }

        @Implementation
        protected Task native_deleteMediaObjectFile(long ref, String id, Priority priority, ResultCallback result) {
            StandInCamera.Session session = NativeObjects.get(ref);
            return answer(priority, result, () ->
                    session.delete(id) ? success(null) : failure(ResultCode.DOES_NOT_EXIST, id));
        }

        @Implementation
        protected Task native_deleteMediaObjects(long ref, ArrayList<String> media_object_ids, Priority priority, ProgressCallback callback) {
            StandInCamera.Session session = NativeObjects.get(ref);
            TaskState state = new TaskState(priority);
            CAMERA.worker.execute(() -> {
                int done = 0;
                for (String id : media_object_ids) {
                    if (state.cancelled) return;
                    if (!session.delete(id)) {
                        callback.onUpdate(new ProgressUpdate(ProgressUpdateStatus.ERROR, null, ResultCode.DOES_NOT_EXIST, id));
                        return;
                    }
                    callback.onUpdate(progress(ProgressUpdateStatus.IN_PROGRESS, ++done * 100 / media_object_ids.size()));
                }
                callback.onUpdate(progress(ProgressUpdateStatus.SUCCESS, 100));
            });
            return NativeObjects.proxy(Task.CppProxy.class, state);
        }

        @Implementation
        protected Task native_getStorageInfo(long ref, Priority priority, ResultCallback callback) {
            return answer(priority, callback, () -> {
                HashSet<CameraStorage> storages = new HashSet<>(Arrays.asList(CameraStorage.SD_CARD));
                HashSet<CameraStorage> available = StandInCamera.card() == null ? new HashSet<>() : storages;
                return success(payload(null, null, null, null, null, new StorageInfo(storages, available, StorageOption.PTP_ON), null));
            });
        }

        /** Formatting the card empties its folder; a storage the camera lacks is refused. */
        @Implementation
        protected Task native_formatStorage(long ref, CameraStorage storage, Priority priority, ResultCallback callback) {
            return answer(priority, callback, () -> {
                File card = StandInCamera.card();
                if (storage != CameraStorage.SD_CARD || card == null) return failure(ResultCode.NOT_SUPPORTED, storage.name());
                File[] files = card.listFiles();
                if (files != null) for (File f : files) if (f.isFile() && !f.delete()) return failure(ResultCode.OPERATION_FAILED, f.getName());
                return success(null);
            });
        }

        @Implementation
        protected long native_getIgnoredMediaCount(long ref) {
            return 0;
        }
    }

    @Implements(value = SettingService.CppProxy.class, isInAndroidSdk = false)
    public static class ShadowSettingService {
        @Implementation
        protected Task native_getSetting(long ref, SettingType setting, Priority priority, ResultCallback callback) {
            return answer(priority, callback, () -> {
                SettingResult result = CAMERA.setting(setting);
                return result == null ? failure(ResultCode.NOT_SUPPORTED, setting.name())
                        : success(payload(null, result, null, null, null, null, null));
            });
        }

        @Implementation
        protected Task native_getSupportedSettings(long ref, boolean onlySupportedSettings, Priority priority, ResultCallback callback) {
            return answer(priority, callback, () -> success(payload(null, null, null, null, CAMERA.settingTypes(), null, null)));
        }

        @Implementation
        protected void native_setEventListener(long ref, SettingEventListener listener) {
            NativeObjects.<StandInCamera.Session>get(ref).settingListener = listener;
        }

        @Implementation
        protected Task native_setSetting(long ref, SettingValue value, Priority priority, ResultCallback callback) {
            StandInCamera.Session session = NativeObjects.get(ref);
            return answer(priority, callback, () -> {
                ResultCode code = CAMERA.set(value, session.settingListener);
                return code == ResultCode.SUCCESS ? success(null) : failure(code, value.name() + " is no choice of any setting");
            });
        }

        @Implementation
        protected Task native_getCopyrightInfo(long ref, ResultCallback callback) {
            return answer(Priority.HIGH, callback, () -> success(new ResultPayload(null, null, null, null, null, null,
                    null, null, null, null, null, CAMERA.copyrightInfo())));
        }

        @Implementation
        protected Task native_setCopyrightInfo(long ref, CopyrightInfo info, ResultCallback callback) {
            return answer(Priority.HIGH, callback, () -> {
                String refused = CAMERA.setCopyrightInfo(info);
                return refused == null ? success(null) : failure(ResultCode.INVALID_ARGUMENT, refused);
            });
        }

        @Implementation
        protected boolean native_settingRequiresRestart(long ref, SettingType type) {
            return false;
        }
    }

    @Implements(value = ControlService.CppProxy.class, isInAndroidSdk = false)
    public static class ShadowControlService {
        @Implementation
        protected Task native_enableLiveView(long ref, ResultCallback cb) {
            StandInCamera.Session session = NativeObjects.get(ref);
            return answer(Priority.HIGH, cb, () -> {
                session.startLiveView();
                session.event(EventType.LIVE_VIEW_RESUMED, null);
                return success(null);
            });
        }

        @Implementation
        protected Task native_disableLiveView(long ref, ResultCallback cb) {
            StandInCamera.Session session = NativeObjects.get(ref);
            return answer(Priority.HIGH, cb, () -> {
                session.liveView = false;
                session.event(EventType.LIVE_VIEW_PAUSED, null);
                return success(null);
            });
        }

        @Implementation
        protected Task native_pressShutter(long ref, ResultCallback cb) {
            StandInCamera.Session session = NativeObjects.get(ref);
            return answer(Priority.HIGH, cb, () -> success(payload(session.pressShutter(), null, null, null, null, null, null)));
        }

        @Implementation
        protected Task native_releaseShutter(long ref, ResultCallback cb) {
            return answer(Priority.HIGH, cb, () -> success(null));
        }

        /** Zooming moves the lens 1 mm a frame, 4 mm ultrafast, until stopped or at the end of its range. */
        @Implementation
        protected Task native_zoomInOpticalStart(long ref, boolean ultrafast, ResultCallback cb) {
            StandInCamera.Session session = NativeObjects.get(ref);
            return answer(Priority.HIGH, cb, () -> {
                session.zoomStep = ultrafast ? 4 : 1;
                return success(null);
            });
        }

        @Implementation
        protected Task native_zoomOutOpticalStart(long ref, boolean ultrafast, ResultCallback cb) {
            StandInCamera.Session session = NativeObjects.get(ref);
            return answer(Priority.HIGH, cb, () -> {
                session.zoomStep = ultrafast ? -4 : -1;
                return success(null);
            });
        }

        @Implementation
        protected Task native_setAutoFocusMode(long ref, AutoFocusMode mode, ResultCallback cb) {
            StandInCamera.Session session = NativeObjects.get(ref);
            return answer(Priority.HIGH, cb, () -> {
                session.focusMode = mode;
                return success(null);
            });
        }

        @Implementation
        protected Task native_setFocusPoint(long ref, PointFloat2d point, ResultCallback cb) {
            StandInCamera.Session session = NativeObjects.get(ref);
            return answer(Priority.HIGH, cb, () -> {
                session.touchFocus = point;
                return success(null);
            });
        }

        @Implementation
        protected Task native_zoomOpticalStop(long ref, ResultCallback cb) {
            StandInCamera.Session session = NativeObjects.get(ref);
            return answer(Priority.HIGH, cb, () -> {
                session.zoomStep = 0;
                return success(null);
            });
        }

        /** The camera takes the date, time and time zone it is sent, within its time zones. */
        @Implementation
        protected Task native_setDateTime(long ref, net.grandcentrix.libleica.DateTimeData data, Priority priority, ResultCallback cb) {
            return answer(priority, cb, () -> {
                String refused = CAMERA.setDateTime(data);
                return refused == null ? success(null) : failure(ResultCode.INVALID_ARGUMENT, refused);
            });
        }

        @Implementation
        protected AsyncOutcome<ArrayList<LeicaLook>, Error> native_listLooks(long ref) {
            return outcome(CAMERA::looks);
        }

        @Implementation
        protected AsyncOutcome<String, Error> native_getActiveLook(long ref) {
            return outcome(CAMERA::activeLook);
        }

        @Implementation
        protected Task native_setActiveLook(long ref, String lookId, ResultCallback cb) {
            return answer(Priority.HIGH, cb, () -> {
                String refused = CAMERA.setActiveLook(lookId);
                return refused == null ? success(null) : failure(ResultCode.INVALID_ARGUMENT, refused);
            });
        }

        @Implementation
        protected Task native_deleteLook(long ref, String id, ResultCallback cb) {
            return answer(Priority.HIGH, cb, () -> {
                String refused = CAMERA.deleteLook(id);
                return refused == null ? success(null) : failure(ResultCode.INVALID_ARGUMENT, refused);
            });
        }

        @Implementation
        protected Integer native_getMaxLooks(long ref) {
            return StandInCamera.MAX_LOOKS;
        }

        @Implementation
        protected CaptureMode native_getCaptureMode(long ref) {
            return NativeObjects.<StandInCamera.Session>get(ref).captureMode;
        }

        /** The mode changes while no recording runs; the state observers hear of it. */
        @Implementation
        protected Task native_setCaptureMode(long ref, CaptureMode mode, ResultCallback cb) {
            StandInCamera.Session session = NativeObjects.get(ref);
            return answer(Priority.HIGH, cb, () -> {
                if (session.recording != null) return failure(ResultCode.OPERATION_FAILED, "a video recording runs");
                session.captureMode = mode;
                session.publishState();
                return success(null);
            });
        }

        /** The observer hears the camera's state now and after each change. */
        @Implementation
        protected void native_observeCameraState(long ref, CameraStateCallback callback) {
            StandInCamera.Session session = NativeObjects.get(ref);
            session.stateObservers.add(callback);
            CAMERA.worker.execute(() -> callback.onUpdate(session.state()));
        }
    }

    @Implements(value = net.grandcentrix.libleica.PlatformUtils.class, isInAndroidSdk = false)
    public static class ShadowPlatformUtils {
        @Implementation
        protected static void setSocketUtils(SocketUtils socketUtils) {
            // The camera is reached over this machine's loopback, so no socket is bound to Wi-Fi.
        }
    }
}
