// Stand-in for the camera and for the native library behind net.grandcentrix.libleica, neither of
// which can be had. It sits at the native boundary: CameraShadows implements the bridge's native
// methods (LibLeica.createBuilder and the CppProxy natives) in the Robolectric host, and every call
// lands on this one camera. Its card is a folder of image and video files given as input through
// the system property "camera.card"; files that share a name before the first dot form one media
// object (L1000001.JPG and L1000001.DNG). It announces itself on the network as Robolectric hosts
// NsdManager, answers connect, camera info, media lists, downloads and deletes, settings reads and
// writes, control commands (a capture adds a file to the card; the zoom lens moves while a zoom
// button is held; touch focus puts a found focus frame around the touched point into each live
// view frame's metadata), installs a firmware file made for its model (then reports that version) and sends
// live view frames made from the newest image on the card. The Looks it holds are given as input
// through the system property "camera.looks" (their ids, comma-separated); it lists them, makes one
// active and deletes them. In video mode a shutter press starts a recording and the next one stops
// it, writing a video file to the card; in photo mode with its self-timer on, a press counts down
// the timer's seconds before the capture. Its state (capture mode, recording time, countdown) goes
// to each state observer. Its digital zoom offers the crops of 28, 35, 50 and 75 mm. Its clock runs
// with the host's until the app sets its date, time and time zone (UTC-12:00 to UTC+14:00; it
// refuses other zones). It is a Q2 unless the system property "camera.model" names another model;
// it formats its SD card and signs its pictures when its content authenticity setting is on. Its
// battery's level is the system property "camera.battery" (80 when unset); a change is told to the
// app as a BATTERY_LEVEL_CHANGED event. Each setting value it offers carries the short text a camera
// shows, made from the value's name ("200", "Auto", "Daylight").
package standin.camera;

import android.graphics.BitmapFactory;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.grandcentrix.libleica.Camera;
import net.grandcentrix.libleica.CameraInfo;
import net.grandcentrix.libleica.CameraModel;
import net.grandcentrix.libleica.CameraModelDetails;
import net.grandcentrix.libleica.CameraState;
import net.grandcentrix.libleica.CameraStateCallback;
import net.grandcentrix.libleica.CaptureMode;
import net.grandcentrix.libleica.Seconds;
import net.grandcentrix.libleica.CameraStorage;
import net.grandcentrix.libleica.OpticalZoomInfo;
import net.grandcentrix.libleica.StreamMetadata;
import net.grandcentrix.libleica.AutoFocusMode;
import net.grandcentrix.libleica.AutoFocusState;
import net.grandcentrix.libleica.PointFloat2d;
import net.grandcentrix.libleica.Rect;
import net.grandcentrix.libleica.StreamFocusItem;
import net.grandcentrix.libleica.StreamFocusItemType;
import net.grandcentrix.libleica.CopyrightInfo;
import net.grandcentrix.libleica.ConnectionMethod;
import net.grandcentrix.libleica.DownloadSupported;
import net.grandcentrix.libleica.Event;
import net.grandcentrix.libleica.EventListener;
import net.grandcentrix.libleica.EventType;
import net.grandcentrix.libleica.FileFormat;
import net.grandcentrix.libleica.FileInfo;
import net.grandcentrix.libleica.FileLocation;
import net.grandcentrix.libleica.LeicaLook;
import net.grandcentrix.libleica.ImageOrientation;
import net.grandcentrix.libleica.MediaObjectInfo;
import net.grandcentrix.libleica.Milliseconds;
import net.grandcentrix.libleica.ResultCode;
import net.grandcentrix.libleica.SettingEventListener;
import net.grandcentrix.libleica.SettingResult;
import net.grandcentrix.libleica.SettingType;
import net.grandcentrix.libleica.SettingValue;
import net.grandcentrix.libleica.SettingValueInfo;
import net.grandcentrix.libleica.StreamListener;
import net.grandcentrix.libleica.TransportType;

public final class StandInCamera {
    /** System property naming the folder that is the camera's card. */
    public static final String CARD_PROPERTY = "camera.card";
    static final String SERVICE_TYPE = "_ptp._tcp";
    static final String HOST = "127.0.0.1";
    static final int PORT = 15740;
    /** System property naming the camera's model as the SDK's CameraModel names it, without "LEICA_" (M10, ...); Q2 when unset. */
    public static final String MODEL_PROPERTY = "camera.model";

    static String modelName() {
        return System.getProperty(MODEL_PROPERTY, "Q2");
    }

    /** The SDK's model; UNKNOWN for one that the SDK doesn't list (Q3, ...), as for any name it doesn't know. */
    static CameraModel model() {
        return Arrays.stream(CameraModel.values()).filter(m -> m.name().equals("LEICA_" + modelName())).findFirst().orElse(CameraModel.UNKNOWN);
    }
    static final String SERIAL = "5012345";
    static final String FIRMWARE = "4.0.1";

    static final StandInCamera INSTANCE = new StandInCamera();
    static final int COPYRIGHT_LIMIT = 20;
    /** System property listing the ids of the Looks on the camera, comma-separated. */
    public static final String LOOKS_PROPERTY = "camera.looks";
    /** System property giving the battery's level in percent; 80 when unset. */
    public static final String BATTERY_PROPERTY = "camera.battery";

    static int batteryLevel() {
        return Integer.getInteger(BATTERY_PROPERTY, 80);
    }
    /** How many Looks the camera holds at most. */
    static final int MAX_LOOKS = 5;

    /** Runs the camera's answers, one at a time, off the caller's thread. */
    final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "stand-in camera");
        t.setDaemon(true);
        return t;
    });

    private final Map<SettingType, List<SettingValue>> mChoices = new EnumMap<>(SettingType.class);
    private final Map<SettingType, SettingValue> mSettings = new EnumMap<>(SettingType.class);
    private boolean mAdvertising;
    private CopyrightInfo mCopyright = new CopyrightInfo("", "");
    private final List<LeicaLook> mLooks = new ArrayList<>();
    private String mLooksGiven;
    private String mActiveLook;
    private String mFirmware = FIRMWARE;

    private StandInCamera() {
        mChoices.put(SettingType.ORIENTATION, Arrays.asList(SettingValue.ORIENTATION_TOP,
                SettingValue.ORIENTATION_RIGHT, SettingValue.ORIENTATION_BOTTOM, SettingValue.ORIENTATION_LEFT));
        mChoices.put(SettingType.WHITE_BALANCE, Arrays.asList(SettingValue.WHITE_BALANCE_AUTO,
                SettingValue.WHITE_BALANCE_DAYLIGHT, SettingValue.WHITE_BALANCE_CLOUDY, SettingValue.WHITE_BALANCE_TUNGSTEN));
        mChoices.put(SettingType.LENS_DETECTION, Arrays.asList(SettingValue.LENS_DETECTION_AUTO,
                SettingValue.LENS_DETECTION_OFF, SettingValue.LENS_DETECTION_MANUAL_M));
        mChoices.put(SettingType.SELECTED_LENS_M, Arrays.asList(SettingValue.SELECTED_LENS_M_50_F_2_11817,
                SettingValue.SELECTED_LENS_M_35_F_1_4_ASPH_11873));
        mChoices.put(SettingType.SENSITIVITY, Arrays.asList(SettingValue.SENSITIVITY_AUTO,
                SettingValue.SENSITIVITY_100, SettingValue.SENSITIVITY_200, SettingValue.SENSITIVITY_400, SettingValue.SENSITIVITY_800));
        mChoices.put(SettingType.DIGITAL_ZOOM, Arrays.asList(SettingValue.DIGITAL_ZOOM_28, SettingValue.DIGITAL_ZOOM_35,
                SettingValue.DIGITAL_ZOOM_50, SettingValue.DIGITAL_ZOOM_75));
        mChoices.put(SettingType.CONTENT_AUTHENTICITY, Arrays.asList(SettingValue.CONTENT_AUTHENTICITY_OFF, SettingValue.CONTENT_AUTHENTICITY_ON));
        mChoices.put(SettingType.SELF_TIMER_ENABLED, Arrays.asList(SettingValue.SELFTIMER_ENABLED_OFF, SettingValue.SELFTIMER_ENABLED_ON));
        mChoices.put(SettingType.SELF_TIMER, Arrays.asList(SettingValue.SELFTIMER_2S, SettingValue.SELFTIMER_6S,
                SettingValue.SELFTIMER_12S, SettingValue.SELFTIMER_30S));
        for (Map.Entry<SettingType, List<SettingValue>> e : mChoices.entrySet()) {
            mSettings.put(e.getKey(), e.getValue().get(0));
        }
    }

    // ---- the network ----

    /** The camera's service as a browser first sees it: name and type, not yet resolved. */
    final NsdServiceInfo mAnnounced = new NsdServiceInfo();

    /**
     * Starts answering NSD browsing: every discovery listener for the camera's service type gets
     * onServiceFound, every resolve request for it gets this machine's address and the PTP port.
     */
    synchronized void advertise() {
        // Named at each start of the library, so the name follows the model property (camera.model).
        mAnnounced.setServiceName(modelName() + "-" + SERIAL);
        if (mAdvertising) return;
        mAdvertising = true;
        mAnnounced.setServiceType(SERVICE_TYPE);
        Thread t = new Thread(this::answerBrowsers, "stand-in camera mDNS");
        t.setDaemon(true);
        t.start();
    }

    private void answerBrowsers() {
        Set<Object> answered = Collections.newSetFromMap(new WeakHashMap<>());
        try {
            Class<?> shadowClass = Class.forName("org.robolectric.shadows.ShadowNsdManager");
            Object host = shadowClass.getConstructor().newInstance();
            // The host's list of a service type's browsers forgets them all when one of them stops,
            // so a browser that starts while another stops goes missing there: they are read from
            // its map of each browser's service type.
            Field discoveries = shadowClass.getDeclaredField("discoveryListeners");
            discoveries.setAccessible(true);
            Method infoCallbacks = shadowClass.getMethod("getServiceInfoCallbacks", NsdServiceInfo.class);
            Method resolves = shadowClass.getMethod("getResolveListeners", NsdServiceInfo.class);
            NsdServiceInfo resolved = new NsdServiceInfo();
            resolved.setServiceType(SERVICE_TYPE);
            resolved.setHostAddresses(Collections.singletonList(InetAddress.getByName(HOST)));
            resolved.setPort(PORT);
            while (true) {
                resolved.setServiceName(mAnnounced.getServiceName());
                try {
                    for (Map.Entry<?, ?> l : new ArrayList<>(((Map<?, ?>) discoveries.get(null)).entrySet())) {
                        if (SERVICE_TYPE.equals(l.getValue()) && answered.add(l.getKey())) {
                            ((NsdManager.DiscoveryListener) l.getKey()).onServiceFound(mAnnounced);
                        }
                    }
                    for (Object c : listed(infoCallbacks.invoke(host, mAnnounced))) {
                        if (answered.add(c)) ((NsdManager.ServiceInfoCallback) c).onServiceUpdated(resolved);
                    }
                    for (Object r : listed(resolves.invoke(host, mAnnounced))) {
                        if (answered.add(r)) ((NsdManager.ResolveListener) r).onServiceResolved(resolved);
                    }
                } catch (InvocationTargetException | ConcurrentModificationException e) {
                    // The app changed the host's lists while they were copied: read them again.
                }
                Thread.sleep(20);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ReflectiveOperationException | IOException e) {
            throw new IllegalStateException("the Robolectric host's NsdManager is not reachable", e);
        }
    }

    /** The host's listener lists, none where it holds no list yet. */
    private static List<?> listed(Object list) {
        return list == null ? Collections.emptyList() : (List<?>) list;
    }

    boolean answersTo(CameraInfo info) {
        return HOST.equals(info.getAddress()) && info.getPort() == PORT;
    }

    CameraModelDetails details() {
        return new CameraModelDetails(new Camera(model(), new ArrayList<>(Collections.singletonList(ConnectionMethod.MANUAL))),
                modelName(), "1", modelName() + "-" + SERIAL, firmware(), firmware() + ".0", SERIAL, TransportType.WIFI);
    }

    /** How far the camera's clock runs ahead of the host's, and the UTC offset it keeps, in minutes. */
    private long mClockOffsetMillis;
    private int mZoneOffsetMinutes;

    /**
     * Sets the camera's clock and time zone; null when taken, else why not: the camera keeps
     * UTC offsets from -12:00 to +14:00 and minutes under 60.
     */
    synchronized String setDateTime(net.grandcentrix.libleica.DateTimeData data) {
        net.grandcentrix.libleica.TimeZoneOffset zone = data.getTimeZoneOffset();
        int minutes = zone.getHours() * 60 + zone.getMinutes();
        if (zone.getMinutes() >= 60 || minutes > (zone.getIsNegative() ? 12 * 60 : 14 * 60)) {
            return "no time zone UTC" + (zone.getIsNegative() ? "-" : "+") + zone.getHours() + ":" + zone.getMinutes();
        }
        mClockOffsetMillis = data.getTimestamp().getTime() - System.currentTimeMillis();
        mZoneOffsetMinutes = zone.getIsNegative() ? -minutes : minutes;
        return null;
    }

    /** The camera's clock now, and its UTC offset in minutes, as the tests read them off the device. */
    public static Date clock() {
        synchronized (INSTANCE) {
            return new Date(System.currentTimeMillis() + INSTANCE.mClockOffsetMillis);
        }
    }

    public static int zoneOffsetMinutes() {
        synchronized (INSTANCE) {
            return INSTANCE.mZoneOffsetMinutes;
        }
    }

    synchronized String firmware() {
        return mFirmware;
    }

    /**
     * Installs a firmware file and runs its version from then on. The stand-in's firmware files
     * begin with the model they are made for ("Q2 firmware 4.1.0 ..."); one for another model is
     * refused with the reason.
     */
    String installFirmware(File file, String version) throws IOException {
        String content = new String(Files.readAllBytes(file.toPath()), java.nio.charset.StandardCharsets.UTF_8);
        if (!content.startsWith(modelName() + " ")) return "not a firmware for the " + modelName();
        synchronized (this) {
            mFirmware = version;
        }
        return null;
    }

    // ---- the card ----

    static File card() {
        String path = System.getProperty(CARD_PROPERTY);
        return path == null ? null : new File(path);
    }

    /** Media objects by id (the file name before the first dot), in name order. */
    static synchronized TreeMap<String, List<File>> media() {
        TreeMap<String, List<File>> media = new TreeMap<>();
        File card = card();
        File[] files = card == null ? null : card.listFiles();
        if (files == null) return media;
        Arrays.sort(files);
        for (File f : files) {
            if (!f.isFile() || format(f) == null) continue;
            String name = f.getName();
            int dot = name.indexOf('.');
            media.computeIfAbsent(dot < 0 ? name : name.substring(0, dot), k -> new ArrayList<>()).add(f);
        }
        return media;
    }

    static FileFormat format(File f) {
        String name = f.getName().toLowerCase(Locale.ROOT);
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) return FileFormat.FULL_SIZE_JPG;
        if (name.endsWith(".dng")) return FileFormat.FULL_SIZE_DNG;
        if (name.endsWith(".mp4") || name.endsWith(".mov")) return FileFormat.VIDEO;
        return null;
    }

    static MediaObjectInfo info(String id, List<File> files) {
        ArrayList<FileInfo> formats = new ArrayList<>();
        for (File f : files) {
            int handle = f.getName().hashCode() & 0x7fffffff;
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            if (format(f) == FileFormat.FULL_SIZE_JPG) BitmapFactory.decodeFile(f.getPath(), bounds);
            formats.add(new FileInfo(id + "/" + f.getName(), handle,
                    new ArrayList<>(Collections.singletonList(new FileLocation(handle, CameraStorage.SD_CARD, false))),
                    format(f), f.length(), f.getName(), CameraStorage.SD_CARD, Math.max(bounds.outWidth, 0),
                    Math.max(bounds.outHeight, 0), f.getPath(), false,
                    format(f) == FileFormat.VIDEO ? new Milliseconds(0) : null, DownloadSupported.YES));
        }
        String date = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).format(new Date(files.get(0).lastModified()));
        return new MediaObjectInfo(id, date, id, ImageOrientation.TOP, formats, favorites().contains(id));
    }

    /** The card's favourites: the ids in its FAVORITES file, one a line, so they outlast a restart. */
    static synchronized Set<String> favorites() {
        File file = card() == null ? null : new File(card(), "FAVORITES");
        try {
            return file == null || !file.isFile() ? new java.util.TreeSet<>()
                    : new java.util.TreeSet<>(Files.readAllLines(file.toPath()));
        } catch (IOException e) {
            return new java.util.TreeSet<>();
        }
    }

    /** Marks or unmarks a media object of the card as a favourite; false for an id the card lacks. */
    static synchronized boolean markFavorite(String id, boolean favorite) throws IOException {
        if (!media().containsKey(id)) return false;
        Set<String> favorites = favorites();
        if (favorite) favorites.add(id); else favorites.remove(id);
        Files.write(new File(card(), "FAVORITES").toPath(), favorites);
        return true;
    }

    static File newestImage() {
        File newest = null;
        for (List<File> files : media().values()) {
            for (File f : files) {
                if (format(f) == FileFormat.FULL_SIZE_JPG) newest = f;
            }
        }
        return newest;
    }

    // ---- settings ----

    synchronized SettingResult setting(SettingType type) {
        List<SettingValue> choices = mChoices.get(type);
        if (choices == null) return null;
        ArrayList<SettingValueInfo> values = new ArrayList<>();
        for (SettingValue v : choices) values.add(new SettingValueInfo(v, shortText(v, choices)));
        return new SettingResult(false, mSettings.get(type), choices.get(0), values);
    }

    /**
     * The short text a camera shows for a value: its name after the words all its setting's values
     * share, each word capitalised (SENSITIVITY_200 -> "200", SENSITIVITY_AUTO -> "Auto", SELFTIMER_2S -> "2s").
     */
    static String shortText(SettingValue value, List<SettingValue> choices) {
        String name = value.name();
        int shared = name.length();
        for (SettingValue v : choices) {
            int same = 0;
            while (same < Math.min(shared, v.name().length()) && v.name().charAt(same) == name.charAt(same)) same++;
            shared = same;
        }
        StringBuilder text = new StringBuilder();
        for (String word : name.substring(name.lastIndexOf('_', shared - 1) + 1).split("_")) {
            if (text.length() > 0) text.append(' ');
            text.append(word.charAt(0)).append(word.substring(1).toLowerCase(Locale.ROOT));
        }
        return text.toString();
    }

    /** The self-timer's seconds while it is on, else 0. */
    synchronized int selfTimerSeconds() {
        if (mSettings.get(SettingType.SELF_TIMER_ENABLED) != SettingValue.SELFTIMER_ENABLED_ON) return 0;
        String name = mSettings.get(SettingType.SELF_TIMER).name();
        return Integer.parseInt(name.substring("SELFTIMER_".length(), name.length() - 1));
    }

    synchronized ArrayList<SettingType> settingTypes() {
        return new ArrayList<>(mChoices.keySet());
    }

    /** Sets the value in the setting whose choices hold it; SUCCESS, or why not. */
    ResultCode set(SettingValue value, SettingEventListener listener) {
        SettingType changed = null;
        synchronized (this) {
            for (Map.Entry<SettingType, List<SettingValue>> e : mChoices.entrySet()) {
                if (e.getValue().contains(value)) changed = e.getKey();
            }
            if (changed == null) return ResultCode.INVALID_PARAMETER;
            if (mSettings.put(changed, value) == value) return ResultCode.SUCCESS;
        }
        if (listener != null) listener.onSettingChanged(changed);
        return ResultCode.SUCCESS;
    }

    /** The copyright name and artist written into each picture's metadata. */
    synchronized CopyrightInfo copyrightInfo() {
        return mCopyright;
    }

    /** Takes names of up to COPYRIGHT_LIMIT characters; null when set, else why not. */
    synchronized String setCopyrightInfo(CopyrightInfo info) {
        if (info.getName().length() > COPYRIGHT_LIMIT) return "CopyrightInfo.name exceeds " + COPYRIGHT_LIMIT + " characters";
        if (info.getArtist().length() > COPYRIGHT_LIMIT) return "CopyrightInfo.artist exceeds " + COPYRIGHT_LIMIT + " characters";
        mCopyright = info;
        return null;
    }

    // ---- Looks ----

    /** Takes the Looks given in LOOKS_PROPERTY when they differ from the ones taken last: another camera. */
    private void takeGivenLooks() {
        String given = System.getProperty(LOOKS_PROPERTY, "");
        if (given.equals(mLooksGiven)) return;
        mLooksGiven = given;
        mLooks.clear();
        mActiveLook = null;
        for (String id : given.split(",")) {
            if (!id.trim().isEmpty()) mLooks.add(new LeicaLook(id.trim(), id.trim()));
        }
    }

    synchronized ArrayList<LeicaLook> looks() {
        takeGivenLooks();
        return new ArrayList<>(mLooks);
    }

    synchronized boolean holdsLooks() {
        takeGivenLooks();
        return !mLooks.isEmpty();
    }

    synchronized String activeLook() {
        takeGivenLooks();
        return mActiveLook;
    }

    private boolean holdsLook(String id) {
        for (LeicaLook look : mLooks) {
            if (look.getId().equals(id)) return true;
        }
        return false;
    }

    /** Makes the Look active, none for null (the standard look); null when done, else why not. */
    synchronized String setActiveLook(String id) {
        takeGivenLooks();
        if (id != null && !holdsLook(id)) return "no Look " + id + " on the camera";
        mActiveLook = id;
        return null;
    }

    /** Deletes the Look (the active one leaves the standard look active); null when done, else why not. */
    synchronized String deleteLook(String id) {
        takeGivenLooks();
        if (!holdsLook(id)) return "no Look " + id + " on the camera";
        mLooks.removeIf(look -> look.getId().equals(id));
        if (id.equals(mActiveLook)) mActiveLook = null;
        return null;
    }

    // ---- a connection ----

    /** The zoom lens's range in mm. */
    static final short MIN_FOCAL_LENGTH = 24;
    static final short MAX_FOCAL_LENGTH = 90;

    /** One connected app: where events and live view frames go. */
    static final class Session {
        final EventListener events;
        final StreamListener stream;
        final File downloads;
        volatile boolean connected = true;
        volatile boolean liveView;
        SettingEventListener settingListener;
        /** The zoom lens's focal length in mm, and how many mm it moves each frame while a zoom button is held. */
        volatile short focalLength = 28;
        volatile int zoomStep;
        /** Touch focus: the point it focuses on (stream coordinates, 0 to 1), or null while it focuses by itself. */
        volatile PointFloat2d touchFocus;
        volatile AutoFocusMode focusMode = AutoFocusMode.AUTO;
        volatile CaptureMode captureMode = CaptureMode.PHOTO;
        /** Seconds recorded while a video recording runs, else null; seconds left while the self-timer counts down, else null. */
        volatile Long recording;
        volatile Long countdown;
        final List<CameraStateCallback> stateObservers = new java.util.concurrent.CopyOnWriteArrayList<>();

        Session(EventListener events, StreamListener stream, File downloads) {
            this.events = events;
            this.stream = stream;
            this.downloads = downloads;
        }

        void event(EventType type, String mediaObjectId) {
            if (events != null) events.onEvent(new Event(type, mediaObjectId, null));
        }

        /** While connected, tells the app BATTERY_LEVEL_CHANGED each time the battery's level changes. */
        void watchBattery() {
            Thread t = new Thread(() -> {
                int level = batteryLevel();
                while (connected) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        return;
                    }
                    if (connected && batteryLevel() != level) {
                        level = batteryLevel();
                        event(EventType.BATTERY_LEVEL_CHANGED, null);
                    }
                }
            }, "stand-in camera battery");
            t.setDaemon(true);
            t.start();
        }

        /**
         * Sends a frame of the newest image on the card every 100 ms while live view is on, with the
         * lens's focal length in its metadata.
         */
        void startLiveView() {
            if (liveView) return;
            liveView = true;
            Thread t = new Thread(() -> {
                while (liveView && connected) {
                    File frame = newestImage();
                    try {
                        if (frame != null && stream != null) {
                            focalLength = (short) Math.max(MIN_FOCAL_LENGTH, Math.min(MAX_FOCAL_LENGTH, focalLength + zoomStep));
                            stream.onStreamData(ByteBuffer.wrap(Files.readAllBytes(frame.toPath())), new StreamMetadata(null,
                                    focusItems(), null, new OpticalZoomInfo(focalLength, MIN_FOCAL_LENGTH, MAX_FOCAL_LENGTH)));
                        }
                        Thread.sleep(100);
                    } catch (IOException e) {
                        liveView = false;
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }, "stand-in camera live view");
            t.setDaemon(true);
            t.start();
        }

        /** In touch focus, a frame of a tenth of the image around the touched point, found. */
        ArrayList<StreamFocusItem> focusItems() {
            ArrayList<StreamFocusItem> items = new ArrayList<>();
            PointFloat2d point = touchFocus;
            if (focusMode == AutoFocusMode.TOUCH && point != null) {
                items.add(new StreamFocusItem(StreamFocusItemType.FRAME, new Rect(
                        new PointFloat2d(Math.max(0f, point.getX() - 0.05f), Math.max(0f, point.getY() - 0.05f)),
                        new PointFloat2d(Math.min(1f, point.getX() + 0.05f), Math.min(1f, point.getY() + 0.05f))), AutoFocusState.FOUND));
            }
            return items;
        }

        /** A capture writes the frame the sensor sees, the newest image, as a new file. */
        String capture() throws IOException {
            File frame = newestImage();
            File card = card();
            if (frame == null || card == null) throw new IOException("no image to capture from");
            String id = nextId();
            Files.copy(frame.toPath(), new File(card, id + ".JPG").toPath());
            event(EventType.OBJECT_ADDED, id);
            return id;
        }

        private static String nextId() {
            int number = 1000001;
            while (media().containsKey("L" + number)) number++;
            return "L" + number;
        }

        CameraState state() {
            Long recorded = recording;
            Long left = countdown;
            return new CameraState(captureMode, recorded == null ? null : new Seconds(recorded),
                    left == null ? null : new Seconds(left), new ArrayList<>(), recorded != null);
        }

        void publishState() {
            CameraState state = state();
            for (CameraStateCallback observer : stateObservers) observer.onUpdate(state);
        }

        /**
         * The shutter: in video mode it starts a recording, or stops the running one and writes its
         * file; in photo mode it captures, after the self-timer's countdown while the timer is on.
         */
        String pressShutter() throws IOException {
            if (captureMode == CaptureMode.VIDEO) {
                String id;
                synchronized (this) {
                    if (recording == null) {
                        if (card() == null) throw new IOException("no card to record to");
                        recording = 0L;
                        id = null;
                    } else {
                        id = nextId();
                        Files.write(new File(card(), id + ".MP4").toPath(), ("video of " + recording + " s").getBytes());
                        recording = null;
                    }
                }
                publishState();
                if (id == null) {
                    tick(() -> recording != null, () -> {
                        synchronized (this) {
                            if (recording != null) recording = recording + 1;
                        }
                    }, () -> { });
                    return null;
                }
                event(EventType.OBJECT_ADDED, id);
                return id;
            }
            int seconds = INSTANCE.selfTimerSeconds();
            if (seconds == 0) return capture();
            if (newestImage() == null) throw new IOException("no image to capture from");
            if (countdown != null) return null;
            countdown = (long) seconds;
            publishState();
            tick(() -> countdown != null && countdown > 0, () -> countdown = countdown - 1, () -> {
                try {
                    capture();
                } catch (IOException e) {
                    // The card lost its images during the countdown: nothing is captured.
                }
                countdown = null;
                publishState();
            });
            return null;
        }

        /** Each second while running holds and the camera is connected: step, then the state goes out; at the end, done. */
        private void tick(java.util.function.BooleanSupplier running, Runnable step, Runnable done) {
            Thread t = new Thread(() -> {
                try {
                    while (connected) {
                        Thread.sleep(1000);
                        if (!running.getAsBoolean()) break;
                        step.run();
                        publishState();
                        if (!running.getAsBoolean()) break;
                    }
                    if (connected) done.run();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }, "stand-in camera timer");
            t.setDaemon(true);
            t.start();
        }

        /** Copies the file of the given format (else the object's first file) out of the camera. */
        File download(String id, FileFormat format) throws IOException {
            List<File> files = media().get(id);
            if (files == null) return null;
            File source = files.get(0);
            for (File f : files) {
                if (format(f) == format) source = f;
            }
            // The transfer's progress in four steps, as PROGRESS_OBJECT_LOADING events.
            for (short percent = 25; percent <= 100; percent += 25) {
                if (events != null) events.onEvent(new Event(EventType.PROGRESS_OBJECT_LOADING, id,
                        new net.grandcentrix.libleica.LoadingProgressInfo(format(source), percent)));
            }
            File target = new File(downloads, source.getName());
            if (!downloads.isDirectory() && !downloads.mkdirs()) throw new IOException("cannot create " + downloads);
            Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return target;
        }

        boolean delete(String id) {
            List<File> files = media().get(id);
            if (files == null) return false;
            for (File f : files) {
                if (!f.delete()) return false;
            }
            event(EventType.OBJECT_REMOVED, id);
            return true;
        }
    }
}
