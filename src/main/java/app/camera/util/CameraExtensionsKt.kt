/*
 * Translates between the camera model enums: CameraModel2 device models map to CameraModelInfo
 * families, to ModelType codes and to Model2 display models, and ModelType maps onward to Model2.
 * Objects that carry a model (saved connection metadata, Bluetooth cameras, entries) resolve their
 * Model2 directly through toDisplayModelFromFamily, while Model.modelFromCode goes through
 * ModelType and so loses the older models. Several lookups are exhaustive when expressions with no
 * else, so a new enum entry must get a branch in each of them. The Model2 checks work on ordinals
 * and depend on declaration order. Two collection helpers at the end sum a set's hash codes and
 * remove a collection's elements from a receiver.
 */
package app.camera.util

import android.content.Context
import app.camera.connection.SavedCameraConnection
import app.camera.connection.CameraMetaInfo
import app.camera.details.ExtendedDetails
import app.camera.state.BluetoothCamera
import app.camera.device.CameraModel2
import app.camera.device.EntryInfo
import app.camera.model.Model
import app.camera.model.ModelType
import app.camera.settings3.CameraModelInfo
import app.camera.settings3.Model2
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import net.grandcentrix.libleica.Protocol

/**
 * Ten models are listed, but the second check also excludes LEICA_M11_D, so exactly nine return
 * true. For example, LEICA_M11 gives true, while LEICA_M11_D and LEICA_M10 give false. The set is
 * rebuilt on every read.
 */
val CameraModel2.isRelevantModel: Boolean
    get() = this in setOf(
        CameraModel2.LEICA_SL3,
        CameraModel2.LEICA_SL3S,
        CameraModel2.LEICA_M11,
        CameraModel2.LEICA_M11_M,
        CameraModel2.LEICA_M11_P,
        CameraModel2.LEICA_M11_D,
        CameraModel2.LEICA_PANDIA,
        CameraModel2.LEICA_Q3,
        CameraModel2.LEICA_Q3_43,
        CameraModel2.LEICA_HIMALIA,
    ) && this != CameraModel2.LEICA_M11_D

/**
 * Unknown takes its unknownNameRes resource and every other family takes nameRes. The result is
 * that resource's string, resolved through the given Context.
 */
fun CameraModelInfo.familyName(context: Context): String {
    return context.getString(
        if (this == CameraModelInfo.UNKNOWN) CameraModelInfo.UNKNOWN.unknownNameRes
        else this.nameRes
    )
}

/**
 * Uses the same selection as familyName, applied to Model2: Model2.Unknown reads unknownNameRes
 * and every other model reads nameRes.
 */
fun Model2.modelName(context: Context): String {
    return context.getString(
        if (this == Model2.Unknown) Model2.Unknown.unknownNameRes
        else this.nameRes
    )
}

val Model2.modelIndex: Int
    get() {
        // The index comes from the underlying deviceModel: Q3 is 0, Q3_43 is 1, SL3 is 2, SL3S is
        // 3 and HIMALIA is 4. Every other model also yields 0, so a result of 0 cannot tell
        // LEICA_Q3 apart from an unlisted model.
        return when (this.deviceModel) {
            CameraModel2.LEICA_SL3 -> 2
            CameraModel2.LEICA_SL3S -> 3
            CameraModel2.LEICA_Q3 -> 0
            CameraModel2.LEICA_Q3_43 -> 1
            CameraModel2.LEICA_HIMALIA -> 4
            else -> 0
        }
    }

val Protocol?.timeout: Duration
    get() {
        // The receiver is nullable and the when has no else. SL and SL2 wait 30 seconds, CLUX2 and
        // CLUX3 wait 15, and a null protocol waits 42. A new Protocol value will not compile until
        // it gets a branch here.
        return when (this) {
            Protocol.LEICA_SL -> 30.seconds
            Protocol.LEICA_SL2 -> 30.seconds
            Protocol.CLUX2 -> 15.seconds
            Protocol.CLUX3 -> 15.seconds
            null -> 42.seconds
        }
    }

val CameraModel2.camera2Type: CameraModelInfo
    get() {
        // Puts each device model into one family. The when is exhaustive with no else, so every
        // new CameraModel2 entry must be placed here, in toModelType and in
        // toDisplayModelFromFamily. LEICA_EIRENE alone forms the KALE family.
        return when (this) {
            CameraModel2.LEICA_CL,
            CameraModel2.LEICA_CARPO,
                -> CameraModelInfo.CL

            CameraModel2.LEICA_CLUX,
            CameraModel2.LEICA_IOCASTE,
                -> CameraModelInfo.CLUX

            CameraModel2.LEICA_D_LUX,
            CameraModel2.LEICA_D_LUX_7,
            CameraModel2.LEICA_D_LUX_8,
            CameraModel2.LEICA_HELIKE,
                -> CameraModelInfo.DLUX

            CameraModel2.LEICA_M10,
            CameraModel2.LEICA_M10_P,
            CameraModel2.LEICA_M10_D,
            CameraModel2.LEICA_M10_MONOCHROM,
            CameraModel2.LEICA_M10_R,
            CameraModel2.LEICA_M11,
            CameraModel2.LEICA_M11_M,
            CameraModel2.LEICA_M11_P,
            CameraModel2.LEICA_M11_D,
            CameraModel2.LEICA_PANDIA,
                -> CameraModelInfo.M

            CameraModel2.LEICA_Q,
            CameraModel2.LEICA_Q2,
            CameraModel2.LEICA_Q2_MONOCHROM,
            CameraModel2.LEICA_Q3,
            CameraModel2.LEICA_Q3_43,
            CameraModel2.LEICA_HIMALIA,
                -> CameraModelInfo.Q

            CameraModel2.LEICA_S,
            CameraModel2.LEICA_S007,
            CameraModel2.LEICA_LEDA,
                -> CameraModelInfo.S

            CameraModel2.LEICA_SL,
            CameraModel2.LEICA_SL2,
            CameraModel2.LEICA_SL2S,
            CameraModel2.LEICA_SL3,
            CameraModel2.LEICA_SL3S,
            CameraModel2.LEICA_ELARA,
                -> CameraModelInfo.SL

            CameraModel2.LEICA_SOFORT2,
            CameraModel2.LEICA_ANANKE,
                -> CameraModelInfo.SOFORT

            CameraModel2.LEICA_T,
            CameraModel2.LEICA_TL,
            CameraModel2.LEICA_TL2,
            CameraModel2.LEICA_PIERRE,
                -> CameraModelInfo.TL

            CameraModel2.LEICA_VLUX,
            CameraModel2.LEICA_VLUX_5,
            CameraModel2.LEICA_THYONE,
                -> CameraModelInfo.VLUX

            CameraModel2.LEICA_EIRENE -> CameraModelInfo.KALE
            CameraModel2.Unknown -> CameraModelInfo.UNKNOWN
        }
    }

val CameraModel2.isFixedLens: Boolean
    get() {
        // Unlike the exhaustive mappings, this one has an else branch. Only the five listed models
        // report true, and any entry not listed defaults to false; LEICA_Q2, for example, is
        // false.
        return when (this) {
            CameraModel2.LEICA_CLUX,
            CameraModel2.LEICA_Q,
            CameraModel2.LEICA_VLUX,
            CameraModel2.LEICA_D_LUX,
            CameraModel2.LEICA_D_LUX_7,
                -> true

            else -> false
        }
    }

// The checks below compare Model2 ordinals.
val Model2.isSelectable: Boolean
    get() {
        // Ordinals 15, 16, 18 and 42 are not selectable. Inserting, removing or reordering Model2
        // entries shifts the ordinals and changes which models these numbers hit.
        return when (this.ordinal) {
            15, 16, 18, 42 -> false

            else -> true
        }
    }

val Model2.isUsable: Boolean
    get() {
        // Ordinals 10 to 14 are usable without any check. For every other model the result is the
        // negation of supportInfo.isRestricted, so a restricted model is unusable.
        return when (this.ordinal) {
            10, 11, 12, 13, 14 -> true

            else -> {
                val supportInfo = this.supportInfo
                if (supportInfo.isRestricted) {
                    @Suppress("UNUSED_VARIABLE")
                    val hasExtendedDetails = supportInfo.details is ExtendedDetails
                    false
                } else {
                    true
                }
            }
        }
    }

val CameraModel2.toModelType: ModelType
    get() {
        // Sixteen cases, the older models plus Unknown, collapse into ModelType.Unknown.
        // Information is lost this way: LEICA_CL gives ModelType.Unknown, which toDisplayModel
        // turns into Model2.Unknown, whereas toDisplayModelFromFamily gives Model2.LeicaCL.
        return when (this) {
            CameraModel2.LEICA_CL,
            CameraModel2.LEICA_D_LUX,
            CameraModel2.LEICA_M10,
            CameraModel2.LEICA_M10_P,
            CameraModel2.LEICA_M10_D,
            CameraModel2.LEICA_M10_MONOCHROM,
            CameraModel2.LEICA_M10_R,
            CameraModel2.LEICA_Q,
            CameraModel2.LEICA_S,
            CameraModel2.LEICA_S007,
            CameraModel2.LEICA_SL,
            CameraModel2.LEICA_T,
            CameraModel2.LEICA_TL,
            CameraModel2.LEICA_TL2,
            CameraModel2.LEICA_VLUX,
            CameraModel2.Unknown,
                -> ModelType.Unknown

            CameraModel2.LEICA_CARPO -> ModelType.LeicaCarpo
            CameraModel2.LEICA_CLUX -> ModelType.LeicaCLux
            CameraModel2.LEICA_IOCASTE -> ModelType.LeicaIocaste
            CameraModel2.LEICA_D_LUX_7 -> ModelType.LeicaDLux7
            CameraModel2.LEICA_D_LUX_8 -> ModelType.LeicaDLux8
            CameraModel2.LEICA_HELIKE -> ModelType.LeicaHelike
            CameraModel2.LEICA_M11 -> ModelType.LeicaM11
            CameraModel2.LEICA_M11_M -> ModelType.LeicaM11Mono
            CameraModel2.LEICA_M11_P -> ModelType.LeicaM11P
            CameraModel2.LEICA_M11_D -> ModelType.LeicaM11D
            CameraModel2.LEICA_PANDIA -> ModelType.LeicaPandia
            CameraModel2.LEICA_Q2 -> ModelType.LeicaQ2
            CameraModel2.LEICA_Q2_MONOCHROM -> ModelType.LeicaQ2Mono
            CameraModel2.LEICA_Q3 -> ModelType.LeicaQ3
            CameraModel2.LEICA_Q3_43 -> ModelType.LeicaQ343
            CameraModel2.LEICA_HIMALIA -> ModelType.LeicaHimalia
            CameraModel2.LEICA_LEDA -> ModelType.LeicaLeda
            CameraModel2.LEICA_SL2 -> ModelType.LeicaSL2
            CameraModel2.LEICA_SL2S -> ModelType.LeicaSL2S
            CameraModel2.LEICA_SL3 -> ModelType.LeicaSL3
            CameraModel2.LEICA_SL3S -> ModelType.LeicaSL3S
            CameraModel2.LEICA_ELARA -> ModelType.LeicaElara
            CameraModel2.LEICA_SOFORT2 -> ModelType.LeicaSofort2
            CameraModel2.LEICA_ANANKE -> ModelType.LeicaAnanke
            CameraModel2.LEICA_PIERRE -> ModelType.LeicaPierre
            CameraModel2.LEICA_VLUX_5 -> ModelType.LeicaVLux5
            CameraModel2.LEICA_THYONE -> ModelType.LeicaThyone
            CameraModel2.LEICA_EIRENE -> ModelType.LeicaEirene
        }
    }

val SavedCameraConnection.modelFromDevice: Model2
    get() {
        // Resolves through the saved meta, so the result equals CameraMetaInfo.modelFromInfo for
        // the same metadata.
        return meta.modelFromInfo
    }

val CameraMetaInfo.modelFromInfo: Model2
    get() {
        // Maps the raw device model directly, without passing through ModelType, so older models
        // keep their own Model2 entry.
        return cameraModel.toDisplayModelFromFamily
    }

val BluetoothCamera.modelFromProduct: Model2
    get() {
        // Uses the same direct family path as the metadata lookup, so a Bluetooth LEICA_M10
        // resolves to Model2.LeicaM10.
        return model.toDisplayModelFromFamily
    }

val ModelType.toDisplayModel: Model2
    get() {
        // Covers every ModelType including Unknown, and in this file it is the only route from
        // ModelType to Model2. Device models already collapsed into ModelType.Unknown can only
        // come out as Model2.Unknown.
        return when (this) {
            ModelType.LeicaCLux -> Model2.LeicaCLux
            ModelType.LeicaDLux7 -> Model2.LeicaDLux7
            ModelType.LeicaDLux8 -> Model2.LeicaDLux8
            ModelType.LeicaM11 -> Model2.LeicaM11
            ModelType.LeicaM11Mono -> Model2.LeicaM11Mono
            ModelType.LeicaM11P -> Model2.LeicaM11P
            ModelType.LeicaM11D -> Model2.LeicaM11D
            ModelType.LeicaPandia -> Model2.LeicaPandia
            ModelType.LeicaQ2 -> Model2.LeicaQ2
            ModelType.LeicaQ2Mono -> Model2.LeicaQ2Mono
            ModelType.LeicaQ3 -> Model2.LeicaQ3
            ModelType.LeicaQ343 -> Model2.LeicaQ343
            ModelType.LeicaSL2 -> Model2.LeicaSL2
            ModelType.LeicaSL2S -> Model2.LeicaSL2S
            ModelType.LeicaSL3 -> Model2.LeicaSL3
            ModelType.LeicaSL3S -> Model2.LeicaSL3S
            ModelType.LeicaSofort2 -> Model2.LeicaSofort2
            ModelType.LeicaVLux5 -> Model2.LeicaVLux5
            ModelType.LeicaLeda -> Model2.LeicaLeda
            ModelType.LeicaElara -> Model2.LeicaElara
            ModelType.LeicaHimalia -> Model2.LeicaHimalia
            ModelType.LeicaPierre -> Model2.LeicaPierre
            ModelType.LeicaCarpo -> Model2.LeicaCarpo
            ModelType.LeicaHelike -> Model2.LeicaHelike
            ModelType.LeicaThyone -> Model2.LeicaThyone
            ModelType.LeicaIocaste -> Model2.LeicaIocaste
            ModelType.LeicaAnanke -> Model2.LeicaAnanke
            ModelType.LeicaEirene -> Model2.LeicaEirene
            ModelType.Unknown -> Model2.Unknown
        }
    }

val Model.modelFromCode: Model2
    get() {
        // Goes through the ModelType path, so a Model whose model is ModelType.Unknown resolves to
        // Model2.Unknown.
        return model.toDisplayModel
    }

val CameraModel2.toDisplayModelFromFamily: Model2
    get() {
        // Maps each CameraModel2 one to one onto its own Model2. The metadata, Bluetooth and entry
        // lookups all depend on this, and the exhaustive when must be extended for each new device
        // model.
        return when (this) {
            CameraModel2.LEICA_CL -> Model2.LeicaCL
            CameraModel2.LEICA_CARPO -> Model2.LeicaCarpo
            CameraModel2.LEICA_CLUX -> Model2.LeicaCLux
            CameraModel2.LEICA_IOCASTE -> Model2.LeicaIocaste
            CameraModel2.LEICA_D_LUX -> Model2.LeicaDLux
            CameraModel2.LEICA_D_LUX_7 -> Model2.LeicaDLux7
            CameraModel2.LEICA_D_LUX_8 -> Model2.LeicaDLux8
            CameraModel2.LEICA_HELIKE -> Model2.LeicaHelike
            CameraModel2.LEICA_M10 -> Model2.LeicaM10
            CameraModel2.LEICA_M10_P -> Model2.LeicaM10P
            CameraModel2.LEICA_M10_D -> Model2.LeicaM10D
            CameraModel2.LEICA_M10_MONOCHROM -> Model2.LeicaM10Monochrom
            CameraModel2.LEICA_M10_R -> Model2.LeicaM10R
            CameraModel2.LEICA_M11 -> Model2.LeicaM11
            CameraModel2.LEICA_M11_M -> Model2.LeicaM11Mono
            CameraModel2.LEICA_M11_P -> Model2.LeicaM11P
            CameraModel2.LEICA_M11_D -> Model2.LeicaM11D
            CameraModel2.LEICA_PANDIA -> Model2.LeicaPandia
            CameraModel2.LEICA_Q -> Model2.LeicaQ
            CameraModel2.LEICA_Q2 -> Model2.LeicaQ2
            CameraModel2.LEICA_Q2_MONOCHROM -> Model2.LeicaQ2Mono
            CameraModel2.LEICA_Q3 -> Model2.LeicaQ3
            CameraModel2.LEICA_Q3_43 -> Model2.LeicaQ343
            CameraModel2.LEICA_HIMALIA -> Model2.LeicaHimalia
            CameraModel2.LEICA_S -> Model2.LeicaS
            CameraModel2.LEICA_S007 -> Model2.LeicaS007
            CameraModel2.LEICA_LEDA -> Model2.LeicaLeda
            CameraModel2.LEICA_SL -> Model2.LeicaSL
            CameraModel2.LEICA_SL2 -> Model2.LeicaSL2
            CameraModel2.LEICA_SL2S -> Model2.LeicaSL2S
            CameraModel2.LEICA_SL3 -> Model2.LeicaSL3
            CameraModel2.LEICA_SL3S -> Model2.LeicaSL3S
            CameraModel2.LEICA_ELARA -> Model2.LeicaElara
            CameraModel2.LEICA_SOFORT2 -> Model2.LeicaSofort2
            CameraModel2.LEICA_ANANKE -> Model2.LeicaAnanke
            CameraModel2.LEICA_T -> Model2.LeicaT
            CameraModel2.LEICA_TL -> Model2.LeicaTL
            CameraModel2.LEICA_TL2 -> Model2.LeicaTL2
            CameraModel2.LEICA_PIERRE -> Model2.LeicaPierre
            CameraModel2.LEICA_VLUX -> Model2.LeicaVLux
            CameraModel2.LEICA_VLUX_5 -> Model2.LeicaVLux5
            CameraModel2.LEICA_THYONE -> Model2.LeicaThyone
            CameraModel2.LEICA_EIRENE -> Model2.LeicaEirene
            CameraModel2.Unknown -> Model2.Unknown
        }
    }

val EntryInfo.modelFromEntry: Model2
    get() {
        // Follows the same direct family path as the connection and Bluetooth lookups.
        return model.toDisplayModelFromFamily
    }

inline fun Set<*>.sumHashCodes(): Int {
    // Adds each element's hash code, counting null as 0 and starting from 0. Int addition wraps on
    // overflow and does not depend on order, so equal sets give equal sums; for example, {1, null,
    // 2} sums to 1 + 0 + 2 = 3.
    return fold(0) { hashCode, o -> hashCode + (o?.hashCode() ?: 0) }
}

fun M7.j0_2<Any?>.removeAllElements(s: Collection<Any?>): Boolean {
    // If s is a T6.C_2, the collection returned by its c() is used in place of s for everything
    // below.
    val col = if (s is T6.C_2<*>) s.c() else s
    var modified = false
    // When col is a Set larger than the receiver, the receiver's own elements are walked and
    // removed through the iterator wherever col contains them, so the loop runs over the smaller
    // collection. Otherwise each element of col is passed to the receiver's remove.
    return if (col is Set<*> && col.size > this.size) {
        val itr = iterator()
        while (itr.hasNext()) {
            if (col.contains(itr.next())) {
                itr.remove()
                modified = true
            }
        }
        modified
    } else {
        for (m in col)
            // remove(m) sits before the ||, so it runs for every element even after modified is
            // true. With the operands swapped, removals would stop after the first success. Each
            // duplicate in col gets its own remove call.
            modified = remove(m) || modified

        // The result is true if at least one remove call reported a change.
        modified
    }
}
