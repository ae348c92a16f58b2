/*
 * Builds a GATT connection request for a camera, and exposes the Java field or method behind
 * Kotlin reflection objects.
 */
package app.camera.util

import java.lang.reflect.Field
import java.lang.reflect.Method
import kotlin.reflect.KCallable
import kotlin.reflect.KProperty
import kotlin.reflect.jvm.internal.asKCallableImpl
import kotlin.reflect.jvm.internal.asKPropertyImpl

internal fun ServiceLocator.createWithUuid(
    camera: BluetoothCamera,
    uuid: String,
    suppressError: Boolean = true,
    disableWriteType: Boolean = false,
): GattConnection {
    val friendlyUuid: DeviceIdentity = resolveSource(camera)
    val deviceNameProvider: DeviceNameProvider = preferences.value

    // The number passed for naming depends only on the model type; this when expression must cover
    // every type to compile.
    val finalDeviceName = deviceNameProvider.resolveName(
        when (camera.model.type) {
            LeicaModel.Type.SL2 -> 31
            LeicaModel.Type.Q -> 19
        },
    )

    return friendlyUuid.createRequest(
        camera,
        uuid,
        finalDeviceName,
        suppressError,
        disableWriteType,
    )
}

internal val KProperty<*>.javaField: Field?
    get() = asKPropertyImpl()?.javaField

/**
 * Null when no callable impl is found, or when its caller's member is not a Method, such as a
 * constructor.
 */
internal val KCallable<*>.javaMethod: Method?
    get() = (asKCallableImpl()?.caller?.member as? Method)
