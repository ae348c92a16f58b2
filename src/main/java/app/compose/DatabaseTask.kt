/*
 * Dispatches on an integer type to one of nine jobs: a profiled call for type 0, a local_metadata
 * delete by ids and a batch metadata write, KnownCamera and FirmwareUpdate writes and row reads, a
 * FirmwareUpdate delete keyed by camera id, and a Bluetooth characteristic lookup. call casts arg1
 * and arg2 to what the chosen branch expects, so each type must be built with matching arguments
 * or the cast throws. Types 0 to 7 each return from inside the when. Every other value, 8
 * included, falls through to the FirmwareUpdate read at the end, and finalize releases the request
 * held by the two read types.
 */
package app.compose

import N3.s_2
import N3.v_2
import U6.F4_2
import U6.G4_2
import U6.O4_2
import U6.m_2
import U6.n_2
import U6.p_2
import android.bluetooth.BluetoothGattService
import cameras.KnownCamera
import cameras.KnownCameraDao
import com.google.mlkit.common.MlKitException
import com.polidea.rxandroidble3.exceptions.BleCharacteristicNotFoundException
import converters.DateConverters
import firmware.FirmwareUpdate
import firmware.FirmwareUpdateDao
import java.util.Date
import java.util.UUID
import java.util.concurrent.Callable
import app.camera.metadata.LocalMetaDataDao
import metadata.LocalMetaDataInsertionAdapter
import ble.q_2
import net.grandcentrix.ola.room.LocalMetaDataDatabase_Impl

/**
 * Runs one of several tasks, selected by [type], on [arg1] and [arg2].
 */
class DatabaseTask(
    private val type: Int,
    private val arg1: Any?,
    private val arg2: Any?
): Callable<Any?> {

    /**
     * Builds a type 0 task with the image in arg1 and the detector in arg2, the reverse of the
     * parameter order, matching the casts in branch 0.
     */
    constructor(detector: O8.c_2, image: P8.a_2) : this(0, image, detector)

    @Throws(MlKitException::class)
    override fun call(): Any? {
        when (type) {
            0 -> {
                val classifierImageData = arg1 as P8.a_2
                val data = arg2 as O8.c_2

                O4_2.a()
                O4_2.a()
                val profiler: G4_2
                if (!java.lang.Boolean.parseBoolean("")) {
                    profiler = F4_2.j
                } else {
                    val profilers = G4_2.i
                    if (profilers.get("detectorTaskWithResource#run") == null) {
                        profilers.put("detectorTaskWithResource#run", G4_2("detectorTaskWithResource#run"))
                    }
                    profiler = profilers.get("detectorTaskWithResource#run") as G4_2
                }
                // From here the profiler is closed on both paths. If the call throws, a failure in
                // close is attached as suppressed, so the original error is the one that
                // propagates.
                profiler.a()
                val result = try {
                    data.e.b(classifierImageData)
                } catch (error: Throwable) {
                    try {
                        profiler.close()
                    } catch (closeError: Throwable) {
                        error.addSuppressed(closeError)
                    }
                    throw error
                }
                // On success close runs before the result is returned, and a throw from close here
                // is not caught.
                profiler.close()
                return result
            }
            1 -> {
                val temp_ids = arg2 as List<String>
                val dao = arg1 as LocalMetaDataDao

                val deleteQuery = StringBuilder()
                deleteQuery.append("DELETE FROM local_metadata WHERE object_id IN (")
                // size is the number of ids, the same count the binding loop below walks.
                val size = temp_ids.size
                p_2.a(size, deleteQuery)
                deleteQuery.append(")")
                val db: s_2 = dao.database as LocalMetaDataDatabase_Impl
                db.a()
                db.b()
                val deleteStatement = db.g().R().c(deleteQuery.toString())
                // Binding positions start at 1 and rise by one per id, so the ids a, b and c are
                // passed with positions 1, 2 and 3 in list order.
                var argIndex = 1
                for (id in temp_ids) {
                    deleteStatement.f(argIndex, id)
                    argIndex += 1
                }
                val transactionDb: s_2 = dao.database as LocalMetaDataDatabase_Impl
                // c runs before the try and j in finally, so j runs even when b or p throws, and p
                // is reached only after b completed.
                transactionDb.c()
                try {
                    deleteStatement.b()
                    transactionDb.p()
                } finally {
                    transactionDb.j()
                }
                return Unit
            }
            2 -> {
                val mygDatabase = arg1 as LocalMetaDataDao
                val db: s_2 = mygDatabase.database as LocalMetaDataDatabase_Impl

                db.c()
                try {
                    val adapter = mygDatabase.insertAdapter as LocalMetaDataInsertionAdapter
                    val entities = arg2 as ArrayList<*>
                    // One statement is reused for every entity in the list; an empty list runs the
                    // loop zero times and still reaches db.p.
                    val statement = adapter.a()
                    try {
                        for (entity in entities) {
                            adapter.e(statement, entity)
                            statement.a()
                        }
                    } finally {
                        // The statement goes back to the adapter in the inner finally, before db.j
                        // runs in the outer one.
                        adapter.d(statement)
                    }
                    // This is reached only when every entity was handled without throwing.
                    db.p()
                } finally {
                    db.j()
                }
                return Unit
            }
            3 -> {
                val dao = arg1 as KnownCameraDao
                val event = arg2 as KnownCamera

                val db = dao.database
                // This uses the same c, try, p and finally j pattern as the other writes, and the
                // branch returns null rather than Unit.
                db.c()
                try {
                    dao.insertAdapter.g(event)
                    db.p()
                } finally {
                    db.j()
                }
                return null
            }
            4 -> {
                val dao = arg1 as KnownCameraDao
                val request = arg2 as v_2

                // The rows from n_2.b are walked one by one with moveToNext, and each row becomes
                // one KnownCamera.
                val _result = n_2.b(dao.database, request, false)
                try {
                    val _cursorIndexOfCameraName = m_2.b(_result, "camera_name")
                    val _cursorIndexOfModelType = m_2.b(_result, "model_type")
                    val _cursorIndexOfLastInteraction = m_2.b(_result, "last_interaction")
                    val _cursorIndexOfFirmwareVersion = m_2.b(_result, "firmware_version")
                    val _cursorIndexOfSerialNumber = m_2.b(_result, "serial_number")
                    // The list is sized to the row count up front, so no row adds past the initial
                    // capacity.
                    val _result_ = ArrayList<KnownCamera>(_result.count)
                    while (_result.moveToNext()) {
                        val _item_cameraName: String = _result.getString(_cursorIndexOfCameraName)
                        val _item_modelType: String = _result.getString(_cursorIndexOfModelType)
                        val _item_lastInteraction: Date
                        val _tmp_: Long?
                        if (_result.isNull(_cursorIndexOfLastInteraction)) {
                            _tmp_ = null
                        } else {
                            _tmp_ = _result.getLong(_cursorIndexOfLastInteraction)
                        }
                        // A null last_interaction column passes null to the converter. Whatever it
                        // returns, a null Date makes this row throw, which ends the whole read,
                        // and the cursor is still closed in finally.
                        val _tmp: Date? = DateConverters.fromTimestamp(_tmp_)
                        if (_tmp == null) {
                            throw IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.")
                        } else {
                            _item_lastInteraction = _tmp
                        }
                        // firmware_version and serial_number may be null, and a null column gives
                        // a null field rather than an error.
                        val _item_firmwareVersion: String?
                        if (_result.isNull(_cursorIndexOfFirmwareVersion)) {
                            _item_firmwareVersion = null
                        } else {
                            _item_firmwareVersion = _result.getString(_cursorIndexOfFirmwareVersion)
                        }
                        val _item_serialNumber: String?
                        if (_result.isNull(_cursorIndexOfSerialNumber)) {
                            _item_serialNumber = null
                        } else {
                            _item_serialNumber = _result.getString(_cursorIndexOfSerialNumber)
                        }
                        val _item = KnownCamera(_item_cameraName,_item_modelType,_item_lastInteraction,_item_firmwareVersion,_item_serialNumber)
                        _result_.add(_item)
                    }
                    return _result_
                } finally {
                    // The cursor is closed whether the loop finishes or a row throws.
                    _result.close()
                }
            }
            5 -> {
                val cameraService = arg1 as q_2
                val characteristicUuid = arg2 as UUID
                // Services are searched in list order, and the first one holding a characteristic
                // with this UUID wins. If none has it, a BleCharacteristicNotFoundException names
                // the UUID.
                return cameraService.a.firstNotNullOfOrNull { (it as BluetoothGattService).getCharacteristic(characteristicUuid) }
                    ?: throw BleCharacteristicNotFoundException(characteristicUuid)
            }
            6 -> {
                val dao = arg1 as FirmwareUpdateDao
                val data = arg2 as FirmwareUpdate

                val db = dao.database
                db.c()
                try {
                    dao.insertAdapter.g(data)
                    db.p()
                } finally {
                    db.j()
                }
                return null
            }
            7 -> {
                val cameraId = arg2 as String
                val dao = arg1 as FirmwareUpdateDao

                val db = dao.database
                // The statement is taken from dao.deleteStatement before the transaction steps,
                // and cameraId is passed at position 1.
                val stmt = dao.deleteStatement.a()
                stmt.f(1, cameraId)
                try {
                    db.c()
                    try {
                        stmt.b()
                        db.p()
                    } finally {
                        db.j()
                    }
                } finally {
                    // This outer finally hands the statement back even when c, b or p throws.
                    dao.deleteStatement.d(stmt)
                }
                return null
            }
        }
        // Any type that no branch above matched ends here, and its arguments must be a
        // FirmwareUpdateDao and a v_2 request.
        val dao = arg1 as FirmwareUpdateDao
        val request = arg2 as v_2

        val _result = n_2.b(dao.database, request, false)
        try {
            val _cursorIndexOfCameraId = m_2.b(_result, "camera_id")
            val _cursorIndexOfCurrentFirmwareVersion = m_2.b(_result, "current_firmware_version")
            val _cursorIndexOfUpdatedFirmwareVersion = m_2.b(_result, "updated_firmware_version")
            // Each row yields one FirmwareUpdate built from its camera_id,
            // current_firmware_version and updated_firmware_version columns.
            val _result_ = ArrayList<FirmwareUpdate>(_result.count)
            while (_result.moveToNext()) {
                val _item_cameraId: String
                _item_cameraId = _result.getString(_cursorIndexOfCameraId)
                val _item_currentFirmwareVersion: String
                _item_currentFirmwareVersion = _result.getString(_cursorIndexOfCurrentFirmwareVersion)
                val _item_updatedFirmwareVersion: String
                _item_updatedFirmwareVersion = _result.getString(_cursorIndexOfUpdatedFirmwareVersion)
                val _item =
                    FirmwareUpdate(_item_cameraId,_item_currentFirmwareVersion,_item_updatedFirmwareVersion)
                _result_.add(_item)
            }
            return _result_
        } finally {
            // As in type 4, the cursor is closed on both the normal and the throwing path.
            _result.close()
        }
    }

    // Releases the query held by the query tasks
    fun finalize() {
        // Only types 4 and 8 keep a v_2 request in arg2, and for 8 it is the request read by the
        // tail of call.
        when (type) {
            4 -> (arg2 as v_2).d()
            8 -> (arg2 as v_2).d()
            else -> return
        }
    }
}
