/*
 * Implements many unrelated callback interfaces in one class, with behaviour chosen by the integer
 * kind and by the object held in target. The secondary constructors fix the kind and fill target
 * with a counter, an AES/GCM cipher, a runnable queue, analytics configuration, a frozen map copy,
 * a scan record, a text watcher or a UUID. Each callback then casts target to the type it needs,
 * so calling one on an adapter built for another kind fails with a cast exception. Among the
 * methods, only dismissView and test branch on kind. The class also encrypts with the Android key
 * store, posts analytics events over HTTP and encodes objects to JSON.
 */
package app.core

import accessibility.ViewCommand
import analytics.AnalyticsConfiguration
import android.bluetooth.le.ScanRecord
import android.graphics.Typeface
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.TotalCaptureResult
import android.os.ParcelUuid
import android.os.SystemClock
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.viewpager2.widget.ViewPager2
import appbar.ToolbarActionBar
import camerainfo.CaptureInfo
import com.google.android.material.behavior.SwipeDismissBehavior
import com.evrerex.firmwaredownload.network.AvailableFirmwareUpdatesApi
import com.evrerex.oneleicaapp.resources.gallery.TetheredIndicator
import compat.CharacteristicsCompat
import component.Component
import coroutines.SuspendedContinuation
import descriptors.PackageFragmentProvider
import descriptors.PackageFragmentProviders
import deserialization.DeserializedPackageFragment
import di.InstanceFactory
import app.font.FontApplier
import indicator.IndicatorMetrics
import inject.Factory
import jsonencoding.EncoderConfig
import jsonencoding.JsonEncoderContext
import media.MediaTimeFilter
import menu.CascadingPopup
import menu.MenuBuilder
import menu.MenuCallback
import menu.MenuEntry
import menu.ShowingMenu
import metadata.ClassData
import metadata.ClassDataFinder
import names.ClassId
import net.ApiCall
import net.ApiResponse
import net.Invocation
import net.ResponseCallback
import options.RequestOptionsBuilder
import pager.ViewPagerSwiper
import provision.ValueProvider
import reactive.CompletableTask
import rxfunc.Predicate
import rxops.CompletableOperator
import rxops.MultiTaskRunnable
import scan.ScanRecordSource
import scanner.RecordParser
import service.ComponentService
import settings.SettingToggle
import settingsfn.ApplySetting
import settingsrepo.SettingsRepository
import settingsstore.SaveSetting
import support.ZoomControl
import tasks.CompletionHandler
import tasks.ResultListener
import text.EditTextWatcher
import upload.UploadResult
import upload.UploadResults
import widget.MenuItemClickListener
import widget.MenuItemHoverListener
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.StringWriter
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.text.SimpleDateFormat
import java.time.temporal.ChronoUnit
import java.util.Base64
import java.util.Collections
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.atomic.AtomicInteger
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import retrofit2.HttpException
import kotlin.KotlinNullPointerException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Adapter whose behaviour is selected by [kind]; [target] holds the object each callback works on.
 */
public class MultiTargetAdapter
    (val kind: Int,
     /** Object this adapter operates on; its type depends on [kind]. */
     var target: Any?
) : AnimationLookup, ResultListener, ValueProvider, Predicate, ViewCommand, SettingToggle,
    MenuItemClickListener, MenuItemHoverListener, MenuCallback, ClassDataFinder, ResponseCallback,
    FontApplier, Factory, ScanRecordSource, IndicatorMetrics, ZoomControl {

    // Creates the target for the kinds that need a fresh mutable object; any other kind keeps
    // target null, so each callback that casts target fails until something assigns it.
    constructor(kind: Int) : this(kind, null) {
        when (kind) {
            12 -> {
                target = AtomicInteger(0);
            }
            13 -> {
                // encryptWithKeystore reuses this cipher, so only kind 13 can encrypt.
                target = Cipher.getInstance("AES/GCM/NoPadding");
            }
            28 -> {
                target = PriorityBlockingQueue<Runnable>();
            }
        }
    }

    // sendEvents reads the API key and server zone from this configuration.
    constructor(configuration: AnalyticsConfiguration) : this(22, configuration)

    // holder.value must be a HashMap, or the cast throws; the copy is wrapped read-only, so later
    // changes to the holder's map do not show through target.
    constructor(holder: ValueHolder) : this(
        4,
        Collections.unmodifiableMap(HashMap<Any?, Any?>(holder.value as HashMap<*, *>))
    )

    // The parser is not kept; only the record is stored, and the ScanRecordSource methods read
    // from it.
    constructor(scanRecord: ScanRecord, parser: RecordParser) : this(26, scanRecord)

    constructor(text: EditText) : this(19, EditTextWatcher(text))

    // Only the UUID is stored; value, bytes and uuids are ignored.
    constructor(uuid: UUID, value: Int, bytes: ByteArray, uuids: Array<UUID>) : this(18, uuid)

    public override fun dismissView(view: View): Boolean {
        when (kind) {
            6 -> {
                // Kind 6 moves the pager held by target one page past the given view's current
                // page and reports the dismiss as handled whatever the pager does.
                val nextItem: Int = (view as ViewPager2).getCurrentItem() + 1;
                val viewPagerSwiper: ViewPagerSwiper = target as ViewPagerSwiper;
                val pager: ViewPager2 = viewPagerSwiper.viewPager as ViewPager2;
                if (pager.u) {
                    pager.d(nextItem, true);
                }
                return true;
            }

            else -> {
                @Suppress("UNCHECKED_CAST")
                val dismissBehavior: SwipeDismissBehavior<View> =
                    target as SwipeDismissBehavior<View>;
                // When z(view) is false the view is left untouched and false tells the caller
                // nothing was dismissed.
                if (dismissBehavior.z(view)) {
                    // Layout direction 1 is View.LAYOUT_DIRECTION_RTL. Example: with d equal to 0
                    // in an LTR layout the offset is +width; in RTL it is -width; with d equal to
                    // 1 the signs swap; any other d gives +width.
                    val rtl: Boolean = view.getLayoutDirection() == 1;
                    val direction: Int = dismissBehavior.d;
                    // Slide towards the side the swipe direction points to, mirrored for RTL layouts.
                    view.offsetLeftAndRight(
                        if (direction == 0 && rtl || direction == 1 && !rtl) -view.getWidth()
                        else view.getWidth()
                    );
                    // Moving by a full width and clearing alpha leaves the view off its slot and
                    // invisible, without removing it from its parent.
                    view.setAlpha(0.0f);
                    return true;
                }
                return false
            }
        }
    }

    override fun createLayoutParams(): ViewGroup.LayoutParams {
        // -2 is LayoutParams.WRAP_CONTENT, so both dimensions wrap their content.
        return ViewGroup.LayoutParams(-2, -2);
    }

    override fun computeWidth(): Int {
        val indicator: TetheredIndicator = target as TetheredIndicator
        // The collapsed padding on each side is replaced by the real start and end padding.
        // Example: width 100, collapsed 8, start 4, end 6 gives 100 - 16 + 4 + 6 = 94.
        return indicator.measuredWidth - indicator.collapsedPadding * 2 + indicator.startPadding + indicator.endPadding
    }

    override fun getHeight(): Int {
        val indicator: TetheredIndicator = target as TetheredIndicator;
        return indicator.measuredHeight;
    }

    override fun getPaddingEnd(): Int {
        val indicator: TetheredIndicator = target as TetheredIndicator;
        return indicator.endPadding;
    }

    override fun getPaddingStart(): Int {
        val indicator: TetheredIndicator = target as TetheredIndicator;
        return indicator.startPadding;
    }

    override fun getDefaultScale(): Float {
        return 1.0f
    }

    override fun get(): Any? {
        // Each call builds a new ComponentService around the factory's current component.
        val component: Component = (target as InstanceFactory).value as Component
        return ComponentService(component)
    }

    override fun get(index: Int): ComponentSpec {
        // The index is ignored; every index yields the same target.
        val thiz: ComponentSpec = target as ComponentSpec;
        return thiz
    }

    // The result is never below 1.0. Example: a missing value gives 1.0, 0.5 is raised to 1.0, and
    // 4.0 is returned as is.
    override fun getMaxDigitalZoom(): Float {
        var digitalZoom: Float? = (target as CharacteristicsCompat)
            .get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM) as Float?;
        if (digitalZoom == null) {
            return 1.0f;
        }
        if (digitalZoom < 1.0f) {
            digitalZoom = 1.0f;
        }
        return digitalZoom;
    }

    override fun getDeviceName(): String? {
        return (target as ScanRecord).deviceName
    }

    override fun getServiceUuids(): List<ParcelUuid>? {
        return (target as ScanRecord).serviceUuids
    }

    override fun getRawBytes(): ByteArray? {
        return (target as ScanRecord).bytes
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        val actionBar: ToolbarActionBar = target as ToolbarActionBar;
        // Forwards the click to the window callback with feature id 0 and returns whether that
        // callback handled it.
        return actionBar.toolbarWrapper.windowCallback.onMenuItemSelected(0, item);
    }

    override fun onMenuModeChange(menu: MenuBuilder) {
        val toolbar: Toolbar = target as Toolbar
        val presenter = toolbar.d.w
        // The loop over toolbar.J.b runs only when there is no presenter or its overflow menu is
        // closed; the forward to R below runs in both cases.
        if (presenter == null || !presenter.isOverflowMenuShowing()) {
            for (provider in toolbar.J.b) {
                (provider as androidx.fragment.app.b0_2).a.t(menu)
            }
        }
        val callback = toolbar.R
        if (callback != null) {
            callback.onMenuModeChange(menu)
        }
    }

    override fun onMenuItemSelected(menu: MenuBuilder, item: MenuItem): Boolean {
        val callback = (target as Toolbar).R
        // Without a callback the item is reported as not handled.
        return callback != null && callback.onMenuItemSelected(menu, item)
    }

    override fun onItemHoverEnter(menu: MenuBuilder, item: MenuEntry) {
        val popup: CascadingPopup = target as CascadingPopup
        val handler = popup.subMenuHandler
        // A null token removes every pending message, so only the most recent hover can open a
        // submenu.
        handler.removeCallbacksAndMessages(null)
        val showing = popup.showingMenus
        val size = showing.size
        // Finds the position of the hovered menu among the menus currently showing. Example: with
        // [A, B, C] showing, hovering in B gives index 1 and next is C; in C next is null; in an
        // unlisted menu nothing is scheduled.
        var index = 0
        while (true) {
            if (index >= size) {
                index = -1
                break
            }
            if (menu === (showing[index] as ShowingMenu).menu) {
                break
            }
            index++
        }
        if (index == -1) {
            return
        }
        index++
        val next: ShowingMenu? = if (index < showing.size) showing[index] as ShowingMenu else null
        val task = MultiTaskRunnable(this, next, item, menu, 4)
        // Open the next submenu after a short hover delay.
        val time = SystemClock.uptimeMillis() + 200L
        // The menu is the message token, so onItemHoverExit for the same menu cancels this task
        // before its 200 ms delay ends.
        popup.subMenuHandler.postAtTime(task, menu, time)
    }

    override fun onItemHoverExit(menu: MenuBuilder, item: MenuEntry) {
        (target as CascadingPopup).subMenuHandler.removeCallbacksAndMessages(menu)
    }

    // Completes the suspended caller exactly once: with the body, with a
    // KotlinNullPointerException for an empty success body, or with an HttpException for a
    // non-success status.
    override fun onResponse(call: ApiCall, response: ApiResponse) {
        val raw = response.raw
        @Suppress("UNCHECKED_CAST")
        val continuation = target as SuspendedContinuation<Any?>
        if (raw.isSuccessful) {
            val body = response.body
            if (body == null) {
                val request = call.request()
                val type = Invocation::class
                // The request must carry an Invocation tag, otherwise the !! throws here before
                // the continuation is resumed; the tag supplies the method name used in the
                // message.
                val invocation = type.java.cast(request.tags[type])!!
                val method = invocation.method

                continuation.resumeWithException(
                    KotlinNullPointerException(
                        "Response from " +
                                AvailableFirmwareUpdatesApi::class.java.name +
                                '.' + method.getName() +
                                " was null but response body type was declared as non-null"
                    )
                )
            } else {
                continuation.resume(body)
            }
        } else {
            continuation.resumeWithException(HttpException(response))
        }
    }

    // Transport failures resume the caller with the same throwable.
    override fun onFailure(call: ApiCall, t: Throwable) {
        @Suppress("UNCHECKED_CAST")
        (target as SuspendedContinuation<Any?>).resumeWithException(t)
    }

    override fun getManufacturerData(manufacturerId: Int): ByteArray? {
        val scanRecord: ScanRecord = target as ScanRecord;
        return scanRecord.getManufacturerSpecificData(manufacturerId);
    }

    override fun getServiceData(serviceDataUuid: ParcelUuid): ByteArray? {
        val scanRecord: ScanRecord = target as ScanRecord;
        return scanRecord.getServiceData(serviceDataUuid);
    }

    override fun getServiceSolicitationUuids(): List<ParcelUuid>? {
        return (target as ScanRecord).serviceSolicitationUuids;
    }

    // Intentionally empty; capture results are ignored.
    override fun onCaptureCompleted(result: TotalCaptureResult) {
    }

    /**
     * Encrypts [data] with a freshly generated AES/GCM key stored under [alias] in the Android key store.
     * The result is the Base64 IV, a ']' separator and the Base64 ciphertext.
     */
    fun encryptWithKeystore(data: String, alias: String): String {
        // A 12-byte random IV with a 128-bit GCM tag.
        var secureRandom = SecureRandom()
        val iv = ByteArray(12)
        secureRandom.nextBytes(iv);
        val spec = GCMParameterSpec(128, iv)

        val keyGenerator: KeyGenerator =
            KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
        val keyGenParameterSpec: KeyGenParameterSpec.Builder =
            KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
        keyGenParameterSpec.setBlockModes(KeyProperties.BLOCK_MODE_GCM)
        // The key store rejects a caller-supplied IV unless randomized encryption is turned off,
        // and init below passes its own spec.
        keyGenParameterSpec.setRandomizedEncryptionRequired(false)
        keyGenParameterSpec.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
        keyGenerator.init(keyGenParameterSpec.build())
        // Each call generates a new key under alias; the key is not returned, so decrypting needs
        // the key store entry for that alias.
        val key: SecretKey = keyGenerator.generateKey()

        val encryptData: ByteArray
        var _cipher = (target as Cipher)
        _cipher.init(Cipher.ENCRYPT_MODE, key, spec)
        // The IV is read back from the cipher so the prefix matches what was actually used.
        val ivLocal = _cipher.getIV()

        val encodedIv = Base64.getEncoder().encodeToString(ivLocal)
        val firstPartOutput = encodedIv + "]"

        val EMPTY_BUFFER = data.toByteArray(Charsets.UTF_8)

        // The ciphertext is the input length plus the 16-byte tag. Example: "hi" is 2 bytes,
        // giving 18 bytes and 24 Base64 characters; with the 16-character IV and ']' the result
        // has 41 characters.
        encryptData = _cipher.doFinal(EMPTY_BUFFER)

        val base64Output =  Base64.getEncoder().encodeToString(encryptData);

        return firstPartOutput + base64Output
    }

    // The result is ignored; completion goes to the handler's owner.
    override fun onCompleted(result: Any?) {
        ((target as ValueHolder).value as CompletionHandler).owner.complete()
    }

    /**
     * Uploads the given events to the Amplitude HTTP API.
     *
     * @param events the events request to send, formatted as a json String containing a list of
     * events.
     * @return the status of the event send.
     * @throws IOException the io exception
     */
    @Throws(IOException::class)
    fun sendEvents(events: String, checksum: String?): UploadResult
    {
        val thiz: AnalyticsConfiguration = target as AnalyticsConfiguration;
        // serverZone 2 selects the first endpoint; every other value selects the second.
        val serverUrlString = if (thiz.serverZone == 2)
            "https://api.eu.amplitude.com/2/httpapi"
        else
            "https://api2.amplitude.com/2/httpapi";
        val serverUrl: URL = try {
            URL(serverUrlString)
        } catch (e:  MalformedURLException ) {
            throw IOException("Attempted to use malformed url: " +  serverUrlString, e);
        }
        val connection = serverUrl.openConnection() as HttpURLConnection;
        connection.requestMethod = "POST";
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        connection.setRequestProperty("Accept", "application/json");
        connection.doOutput = true;
        connection.doInput = true;
        // Connect timeout 15 s, read timeout 201 s.
        connection.connectTimeout = 15000;
        connection.readTimeout = 201000;
        val uploadTime: Long = System.currentTimeMillis();
        val builder =  StringBuilder("");
        // The body is built by concatenation, so events and a non-null checksum must already be
        // valid JSON; apiKey is inserted inside quotes without escaping.
        builder.append("{\"api_key\":\"");
        builder.append(thiz.apiKey);
        builder.append("\",\"client_upload_time\":\"");

        // A new formatter is made on each call, so no formatter state is shared; the time is
        // written in UTC with millisecond precision and a literal Z.
        val fmt= SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        fmt.timeZone = TimeZone.getTimeZone("UTC")
        val utcDate: String = fmt.format(Date(uploadTime))
        builder.append(utcDate);
        builder.append("\",\"events\":");
        builder.append(events);
        // request_metadata is added only when a checksum is given.
        if (checksum != null) {
            builder.append(",\"request_metadata\":{\"sdk\":" + checksum + "}");
        }
        builder.append("}");

        val payload: String = builder.toString();

        val buffer: ByteArray = payload.toByteArray(Charsets.UTF_8);
        val responseCode: Int = try {
            connection.outputStream.use { it.write(buffer, 0, buffer.size) }

            // Reading the status waits for the reply; an IOException here disconnects the
            // connection and reaches the caller.
            connection.responseCode
        } catch (e: IOException) {
            connection.disconnect()
            throw e
        }
        var inputStream: InputStream? = null
        try {
            // Error responses are read from the error stream.
            val stream: InputStream = try {
                connection.inputStream
            } catch (e: IOException) {
                // HttpURLConnection throws when the input stream is read for an error status; the
                // body then comes from the error stream, and with none the status is returned
                // without a body. The finally block still disconnects.
                connection.errorStream ?: return UploadResults.from(responseCode, null)
            }
            inputStream = stream
            val serverResponse: String =
                BufferedReader(InputStreamReader(stream, Charsets.UTF_8), 8192)
                    .use { bufferedReader -> bufferedReader.readText() }
            // Maps the real status code and the body text to the upload result.
            return UploadResults.from(responseCode, serverResponse)
        } catch (e: IOException) {
            // A failed read is reported as a request timeout.
            return UploadResults.from(408, null)
        } finally {
            // Runs on every return path, including the early one above.
            inputStream?.close()
            connection.disconnect()
        }
    }

    override fun onReset() {
    }

    override fun onLoaded(builder: RequestOptionsBuilder) {
    }

    override fun applyFont(typeface: Typeface) {
        val helper = target as com.google.android.material.internal.a_2
        if (helper.m(typeface)) {
            helper.i(false)
        }
    }

    override fun updateSetting(id: String, enabled: Boolean): CompletableTask {
        val repository: SettingsRepository = target as SettingsRepository
        // Loads the setting and applies the new value through ApplySetting before the save.
        val lookup = repository.loadSetting(id).flatMap(ApplySetting(repository, enabled, id))
        val completable: CompletableTask = CompletableOperator(7, lookup)
        val store = repository.store
        val save = SaveSetting(store, enabled, id)
        // andThen queues the store save after the load-and-apply step, and subscribeOn runs the
        // whole chain on the repository's scheduler.
        return completable.andThen(CompletableOperator(4, save)).subscribeOn(repository.scheduler)
    }

    override fun test(t: Any?): Boolean {
        when (this.kind) {
            5 -> {
                // Kind 5 treats t as a battery level and accepts 0 to 10 inclusive. Example: 10
                // passes, 11 and -1 fail.
                val batteryLevel = t as Int
                return batteryLevel >= 0 && batteryLevel <= 10;
            }
            else -> {
                val info: CaptureInfo = t as CaptureInfo;
                // Captures that are not time sensitive always pass; time-sensitive ones need both
                // their own event time and the filter's last event time.
                if (info.timeSensitive) {
                    val eventTimeOption = info.eventTime
                    if (eventTimeOption != null) {
                        val manager = target as MediaTimeFilter;
                        val mediaResults = manager.lastEventTime;
                        if (mediaResults != null) {
                            // An exact match passes at once; otherwise both times are cut to whole
                            // seconds. Example: 5.2 s and 5.9 s past the same minute match, while
                            // 5.9 s and 6.1 s do not.
                            if (eventTimeOption == mediaResults) {
                                return true;
                            }
                            val latest = manager.lastEventTime
                            if (eventTimeOption != latest) {
                                val truncatedRight =
                                    eventTimeOption.truncatedTo(ChronoUnit.SECONDS);
                                val truncatedLeft =
                                    latest!!.truncatedTo(ChronoUnit.SECONDS);
                                return truncatedRight == truncatedLeft;
                            }
                        }
                    }
                    return false
                }
                return true
            }
        }
    }

    fun toJsonString(objTypeMap: Any?): String {

        val writer: StringWriter = StringWriter()
        try {
            // target must be the encoder configuration; the encoders and the null-value setting
            // all come from it.
            val config = target as EncoderConfig
            val gson: JsonEncoderContext = JsonEncoderContext(
                writer, config.objectEncoders, config.valueEncoders, config.fallbackEncoder, config.ignoreNullValues
            )

            // add, close and flush run in this order so the writer holds the complete text before
            // it is read.
            gson.add(objTypeMap);
            gson.close()
            gson.jsonWriter.flush()
        } catch (e: IOException) {
            // Whatever was written before the failure is returned.
        }
        // Returns whatever reached the writer, even when encoding stopped early.
        return writer.toString()
    }

    override fun findClass(classId: ClassId): ClassData? {
        val packageFqName = classId.packageFqName

        // Only deserialized fragments of the class's package are searched, and the first one that
        // knows the class wins.
        for (fragment in PackageFragmentProviders.packageFragments(target as PackageFragmentProvider, packageFqName))
        {
            if (fragment is DeserializedPackageFragment) {
                fragment.classDataFinder.findClass(classId)?.let { return it }
            }
        }
        // No fragment in the package knew the class.
        return null
    }
}
