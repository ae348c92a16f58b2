package app.ble.camera

import Ad.y_2
import app.ble.write.WriteBytesOperation
import app.camera.connection.CameraTask
import app.camera.connection.DiscoveryCallback
import app.prileza.BondingErrorMapper
import app.prileza.ServicePair
import app.connection.ConnectionStepFunction
import app.core.MultiTargetAdapter
import app.log.AppLogger
import app.retry.RetryPolicy
import app.scan.ScanManager
import app.task.runner.TaskRunnable
import com.evrerex.bluetooth.ble.BleCameraNotConnectedException
import com.evrerex.bluetooth.ble.BrokenDeviceBondingException
import com.evrerex.bluetooth.ble.DeviceBondedException
import com.evrerex.firmwaredownload.search.FirmwareSearchDispatcher
import com.github.davidmoten.rx3.RetryWhen
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.HashSet
import java.util.UUID
import java.util.concurrent.TimeUnit

class CameraBleClient(
    val component: ServicePair,
    val rxBleClient: nd.n_2
) {

    /**
     * Only GattCharacteristicMapper kind 0 sets this, once connect succeeds. The other methods
     * fail with BleCameraNotConnectedException while it is null.
     */
    var gatt: rd.t_2? = null

    /**
     * Bonding state and the flags decide the result. A bonded device with connectionRequested
     * fails with DeviceBondedException. An unbonded device with permissionRequest and no
     * connectionRequested fails with BrokenDeviceBondingException. Every other case connects.
     */
    fun connect(macAddress: String, permissionRequest: Boolean, connectionRequested: Boolean, userInitiated: Boolean): Ad.n_2 {
        if (rxBleClient.h.a == null) {
            throw UnsupportedOperationException("RxAndroidBle library needs a BluetoothAdapter to be available in the system to work. If this is a test on an emulator then you can use 'https://github.com/Polidea/RxAndroidBle/tree/master/mockrxandroidble'")
        }

        val device = rxBleClient.b.a(macAddress)
        // A device that is already connected or connecting is not connected again. The stream
        // completes at once with Unit.
        if (device.a.address == macAddress && ee.l.X(
                arrayOf(
                    nd.p_2.CONNECTED,
                    nd.p_2.CONNECTING
                )
            ).contains(device.c.d.get() as nd.p_2)
        ) {
            return Ad.n_2.r(Unit)
        }

        val pair = component
        val rxClient = pair.first
        if (rxClient.h.a == null) {
            throw UnsupportedOperationException("RxAndroidBle library needs a BluetoothAdapter to be available in the system to work. If this is a test on an emulator then you can use 'https://github.com/Polidea/RxAndroidBle/tree/master/mockrxandroidble'")
        }
        val deviceRegistry = rxClient.b
        val device2 = deviceRegistry.a(macAddress)!!
        if (rxClient.h.a == null) {
            throw UnsupportedOperationException("RxAndroidBle library needs a BluetoothAdapter to be available in the system to work. If this is a test on an emulator then you can use 'https://github.com/Polidea/RxAndroidBle/tree/master/mockrxandroidble'")
        }
        // Bonded addresses are resolved through the same registry as device2, so contains compares
        // the same kind of object.
        val set = HashSet<pd.f_2>()
        val bondedDevices =
            (rxClient.h.a ?: throw wd.s_2.b).bondedDevices
        for (device3 in bondedDevices) {
            val address = device3.address
            if (rxClient.h.a == null) {
                throw UnsupportedOperationException("RxAndroidBle library needs a BluetoothAdapter to be available in the system to work. If this is a test on an emulator then you can use 'https://github.com/Polidea/RxAndroidBle/tree/master/mockrxandroidble'")
            }
            set.add(deviceRegistry.a(address))
        }
        val contains = set.contains(device2)
        val requestedDevice: Ad.n_2

        if (connectionRequested && contains) {
            requestedDevice = Ad.n_2.l(DeviceBondedException.instance)
        } else {
            if (permissionRequest && !connectionRequested && !contains) {
                requestedDevice =
                    Ad.n_2.l(BrokenDeviceBondingException("Device bonding was removed from OS"))
            } else {
                // A user-initiated connection runs directly. Otherwise scanning stops first and
                // the connection attempt is chained onto a one-second timer.
                val connection: Ad.n_2 = if (userInitiated) {
                    val unit = TimeUnit.SECONDS
                    val cameraTask = CameraTask(
                        6,
                        device2,
                        MultiTargetAdapter(
                            14,
                            nd.s_2()
                        )
                    )
                    Id.t_2(3, cameraTask)
                } else {
                    (pair.second as ScanManager).stopScan(true)
                    Md.N_2(
                        Ad.n_2.E(1L, TimeUnit.SECONDS, Zd.e_2.b)
                            .n({ _: Long ->
                                // The same connection task as a user-initiated connection, tried
                                // again up to twice, 500 ms apart on the computation scheduler.
                                Id.t_2(7, Jd.j0_2(Id.t_2(3, CameraTask(6, device2, MultiTargetAdapter(14, nd.s_2()))).F(5),
                                    RetryWhen.delay(500L, TimeUnit.MILLISECONDS).maxRetries(2).scheduler(Schedulers.computation()).build(), 2))
                            }, Integer.MAX_VALUE),
                        BondingErrorMapper(permissionRequest, pair, contains),
                        4
                    )
                }
                requestedDevice = connection
            }
        }
        // On success the connection is stored in gatt by GattCharacteristicMapper kind 0, which
        // later calls depend on.
        return Md.e_2(
            requestedDevice,
            TaskRunnable(
                16,
                this
            ), 2
        ).s(GattCharacteristicMapper(this, 0))
    }

    fun observeNotifications(uuidString: String, withDescriptorWrite: Boolean): Ad.n_2 {
        val connection = gatt ?: return Ad.n_2.l(BleCameraNotConnectedException())

        val uuid = UUID.fromString(uuidString)
        AppLogger.instance.log("Observing notifications for UUID $uuidString")
        when (withDescriptorWrite) {
            true -> {
                val unit = TimeUnit.SECONDS
                val discovery = connection.c
                // Cached services are reused; otherwise discovery is started on subscription
                val services: y_2 = if (discovery.f) {
                    discovery.d
                } else {
                    Nd.f_2(discovery.d, DiscoveryCallback(discovery), 1)
                }
                // The characteristic gets a notification descriptor before the stored connection
                // sets it up. That step throws if gatt is null by then.
                return Ld.k(
                    Nd.h_2(
                        services,
                        UuidDescriptorMapper(uuid, 0),
                        0
                    ).h(UuidDescriptorMapper(uuid, 1)),
                    GattCharacteristicMapper(
                        this,
                        1
                    ), 0
                )
            }
            false -> {
                val unit = TimeUnit.SECONDS
                val discovery = connection.c
                val services: y_2 = if (discovery.f) {
                    discovery.d
                } else {
                    Nd.f_2(discovery.d, DiscoveryCallback(discovery), 1)
                }
                // The characteristic is used as discovered, and no descriptor is attached.
                return Ld.k(
                    Nd.h_2(
                        services,
                        UuidDescriptorMapper(uuid, 2),
                        0
                    ),
                    rd.s_2(connection, 0), 0
                )
            }
        }
    }

    fun readCharacteristic(uuid: String): y_2 {
        val connection = gatt ?: return y_2.f(BleCameraNotConnectedException())

        val characteristicUuid = UUID.fromString(uuid)
        val discovery = connection.c
        val services: y_2 = if (discovery.f) {
            discovery.d
        } else {
            Nd.f_2(discovery.d, DiscoveryCallback(discovery), 1)
        }
        // The read is bounded by p(60L) and then retried according to FirmwareSearchDispatcher(3).
        val devicePolicy = RetryPolicy.withRetry(
            Nd.h_2(
                Nd.h_2(
                    services,
                    UuidDescriptorMapper(characteristicUuid, 2),
                    0
                ),
                rd.s_2(connection, 1),
                0
            ).p(60L),
            FirmwareSearchDispatcher(3)
        )
        return devicePolicy
    }

    fun writeCharacteristic(uuidString: String, bytes: ByteArray): y_2 {
        val connection = gatt ?: return y_2.f(BleCameraNotConnectedException())
        // Leave room for the 3-byte ATT header
        val singleWriteLimit = connection.e.d.toInt() - 3
        // The comparison is strict. If connection.e.d is 23, the limit is 20, so 19 bytes go as
        // one write and 20 bytes take the long-write path.
        val single: y_2 = if (bytes.size < singleWriteLimit) {
            val uuid = UUID.fromString(uuidString)
            val unit = TimeUnit.SECONDS
            val discovery = connection.c
            val services: y_2 = if (discovery.f) {
                discovery.d
            } else {
                Nd.f_2(discovery.d, DiscoveryCallback(discovery), 1)
            }
            val writeBytesOperation = Nd.h_2(
                Nd.h_2(
                    services,
                    UuidDescriptorMapper(uuid, 2),
                    0
                ),
                WriteBytesOperation(4, connection, bytes, false),
                0
            )
            writeBytesOperation
        } else {
            // Payloads at or above the limit go through a long-write operation built from the
            // connection's operation fields.
            val operations = connection.b
            val longWriteOperation =
                td.f_2(
                    operations.b,
                    operations.a,
                    od.a_2.i,
                    operations.d,
                    0
                )
            val singleFlatMap =
                connection.a.b(longWriteOperation)
            val mapToSingle =
                Md.p_2(
                    singleFlatMap,
                    1
                )
            val unit = TimeUnit.SECONDS
            val ffEqual =
                Nd.h_2(
                    mapToSingle,
                    ConnectionStepFunction(
                        this,
                        uuidString,
                        bytes,
                        2
                    ),
                    0
                )
            ffEqual
        }
        val unit = TimeUnit.SECONDS
        // Both write paths share the same bound and retry policy.
        val chain = single.p(60L)
        val recordTry = RetryPolicy.withRetry(chain, FirmwareSearchDispatcher(2))
        return recordTry
    }
}
