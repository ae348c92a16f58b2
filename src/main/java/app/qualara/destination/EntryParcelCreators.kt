/*
 * Rebuilds objects of eighteen types from a Parcel, with kind choosing the type in both
 * createFromParcel and newArray, so the two when blocks must map the same numbers to the same
 * types. Each branch must read its values in exactly the order and with the same calls used to
 * write them, since a Parcel is read sequentially and one mismatch shifts every later read.
 * Several branches read presence ints or fixed prefixes before values, and some validate what they
 * read and throw IllegalArgumentException. Every kind outside 0 to 16 falls to the last branch.
 */
package app.qualara.destination

import T6.R4_2
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.content.IntentSender
import android.net.Uri
import android.os.Parcel
import android.os.ParcelUuid
import android.os.Parcelable
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Scope
import com.evrerex.core.analytics.GallerySource
import com.evrerex.core.analytics.LocationFrom
import com.evrerex.mediastore.Media
import java.time.Instant
import java.util.Locale

class EntryParcelCreator(val kind: Int) : Parcelable.Creator<Any> {
    override fun createFromParcel(source: Parcel): Any = when (kind) {
        0 -> {
            // The int is read and discarded only to advance the position, and the
            // MemoriesDestination instance is returned whatever its value; kind 2 does the same
            // for RemoteDestination.
            source.readInt()
            MemoriesDestination
        }

        // The three values are read in constructor order with PrintPreviewDestination's class
        // loader, and any of them may be null.
        1 -> PrintPreviewDestination(
            source.readParcelable<Media>(PrintPreviewDestination::class.java.classLoader),
            source.readParcelable<LocationFrom>(PrintPreviewDestination::class.java.classLoader),
            source.readParcelable<GallerySource>(PrintPreviewDestination::class.java.classLoader),
        )

        2 -> {
            source.readInt()
            RemoteDestination
        }

        // source is passed to f2.f_2 first, and d is set from the int that follows whatever that
        // constructor consumed.
        3 -> f2.f_2(source).apply {
            d = source.readInt()
        }

        4 -> {
            // The result code comes first, then a presence int: 0 means a null Intent, and any
            // other value means Intent.CREATOR reads one next.
            val resultCode = source.readInt()
            val data: Intent? = if (source.readInt() == 0) null else Intent.CREATOR.createFromParcel(source)
            g.a_2(data, resultCode)
        }

        5 -> {
            // The sender must be present, since a null makes !! throw NullPointerException; the
            // fill-in Intent may be null.
            val sender = source.readParcelable<IntentSender>(IntentSender::class.java.classLoader)!!
            val fillInIntent = source.readParcelable<Intent>(Intent::class.java.classLoader)
            val flagsMask = source.readInt()
            val flagsValues = source.readInt()
            g.k(sender, fillInIntent, flagsMask, flagsValues)
        }

        // The defaults given to l, n, o, p and w are all overwritten by the reads below, and w can
        // end up null from readSerializable. The boxed Int, Boolean and Locale fields are read
        // with readSerializable, so each may be null, unlike the plain ints.
        6 -> g7.b_2(0).apply {
            l = 255
            n = -2
            o = -2
            p = -2
            w = true
            d = source.readInt()
            e = source.readSerializable() as Int?
            f = source.readSerializable() as Int?
            g = source.readSerializable() as Int?
            h = source.readSerializable() as Int?
            i = source.readSerializable() as Int?
            j = source.readSerializable() as Int?
            k = source.readSerializable() as Int?
            l = source.readInt()
            m = source.readString()
            n = source.readInt()
            o = source.readInt()
            p = source.readInt()
            r = source.readString()
            s = source.readString()
            t = source.readInt()
            v = source.readSerializable() as Int?
            x = source.readSerializable() as Int?
            y = source.readSerializable() as Int?
            z = source.readSerializable() as Int?
            A = source.readSerializable() as Int?
            B = source.readSerializable() as Int?
            C = source.readSerializable() as Int?
            F = source.readSerializable() as Int?
            D = source.readSerializable() as Int?
            E = source.readSerializable() as Int?
            w = source.readSerializable() as Boolean?
            q = source.readSerializable() as Locale?
            G = source.readSerializable() as Boolean?
        }

        // Arguments are read in constructor order; the boolean is an int where any non-zero value
        // means true, readSize yields an android.util.Size, and the Uri comes last with Media's
        // class loader.
        7 -> Media(
            source.readLong(),
            source.readString(),
            source.readSerializable() as Instant?,
            source.readSerializable() as Instant?,
            source.readInt() != 0,
            source.readString(),
            source.readString(),
            source.readInt(),
            source.readSize(),
            source.readParcelable<Uri>(Media::class.java.classLoader),
        )

        // d is read with readValue, which carries its own type tag, so it may come back null.
        8 -> m7.b_2(source).apply {
            d = source.readValue(m7.b_2::class.java.classLoader) as Int?
        }

        9 -> p.J_2(source).apply {
            // One byte is read as a Boolean, where any non-zero value means true.
            d = source.readByte() != 0.toByte()
        }

        // Enums are read by name: a null string makes !! throw NullPointerException, and an
        // unknown name makes valueOf throw IllegalArgumentException; kind 11 behaves the same.
        10 -> GallerySource.valueOf(source.readString()!!)

        11 -> LocationFrom.valueOf(source.readString()!!)

        // As in kind 6, each default from d through l is replaced by a read below; m follows, then
        // the four margins and finally height and width.
        12 -> w6.e_2(0, 0).apply {
            d = 1
            e = 0.0f
            f = 1.0f
            g = -1
            h = -1.0f
            i = -1
            j = -1
            k = 16777215
            l = 16777215
            d = source.readInt()
            e = source.readFloat()
            f = source.readFloat()
            g = source.readInt()
            h = source.readFloat()
            i = source.readInt()
            j = source.readInt()
            k = source.readInt()
            l = source.readInt()
            m = source.readByte() != 0.toByte()
            bottomMargin = source.readInt()
            leftMargin = source.readInt()
            rightMargin = source.readInt()
            topMargin = source.readInt()
            height = source.readInt()
            width = source.readInt()
        }

        // Same pattern as kind 12 for the fields h through p, with the same trailing order of
        // margins, height and width.
        13 -> w6.h_2(-2, -2).apply {
            h = 0.0f
            i = 1.0f
            j = -1
            k = -1.0f
            n = 16777215
            o = 16777215
            h = source.readFloat()
            i = source.readFloat()
            j = source.readInt()
            k = source.readFloat()
            l = source.readInt()
            m = source.readInt()
            n = source.readInt()
            o = source.readInt()
            p = source.readByte() != 0.toByte()
            bottomMargin = source.readInt()
            leftMargin = source.readInt()
            rightMargin = source.readInt()
            topMargin = source.readInt()
            height = source.readInt()
            width = source.readInt()
        }

        14 -> w6.j_2().apply {
            d = source.readInt()
            e = source.readInt()
        }

        15 -> {
            // The loop consumes records until dataPosition reaches the end value returned by
            // R4_2.s, and R4_2.h is then called with that same end. Each record starts with an int
            // header whose low 16 bits pick the field, e.g. header 0x00080004 selects 4, email;
            // any other id goes to R4_2.p with its header. Fields not present keep the defaults
            // below: null, or 0 for expirationTimeSecs and versionCode.
            val end = R4_2.s(source)
            var id: String? = null
            var tokenId: String? = null
            var email: String? = null
            var displayName: String? = null
            var photoUrl: Uri? = null
            var serverAuthCode: String? = null
            var obfuscatedIdentifier: String? = null
            var grantedScopes: ArrayList<Scope>? = null
            var givenName: String? = null
            var familyName: String? = null
            var expirationTimeSecs = 0L
            var versionCode = 0
            while (source.dataPosition() < end) {
                val header = source.readInt()
                // the field id is the low 16 bits of the header
                when (header and 0xFFFF) {
                    1 -> versionCode = R4_2.m(source, header)
                    2 -> id = R4_2.d(source, header)
                    3 -> tokenId = R4_2.d(source, header)
                    4 -> email = R4_2.d(source, header)
                    5 -> displayName = R4_2.d(source, header)
                    6 -> photoUrl = R4_2.c(source, header, Uri.CREATOR) as Uri?
                    7 -> serverAuthCode = R4_2.d(source, header)
                    8 -> expirationTimeSecs = R4_2.n(source, header)
                    9 -> obfuscatedIdentifier = R4_2.d(source, header)
                    10 -> grantedScopes = R4_2.g(source, header, Scope.CREATOR)
                    11 -> givenName = R4_2.d(source, header)
                    12 -> familyName = R4_2.d(source, header)
                    else -> R4_2.p(source, header)
                }
            }
            R4_2.h(source, end)
            // The arguments follow the field ids 1 to 12 in order.
            GoogleSignInAccount(
                versionCode,
                id,
                tokenId,
                email,
                displayName,
                photoUrl,
                serverAuthCode,
                expirationTimeSecs,
                obfuscatedIdentifier,
                grantedScopes,
                givenName,
                familyName
            )
        }

        // Each optional section is preceded by a presence int where only 1 means present, and the
        // sections come in a fixed order: name, address, UUID with mask, solicitation UUID with
        // mask, service data, then manufacturer id and data.
        16 -> {
            var manufacturerDataMask: ByteArray? = null
            val deviceName = if (source.readInt() == 1) source.readString() else null
            val deviceAddress: String?
            if (source.readInt() == 1) {
                deviceAddress = source.readString()
                // checkBluetoothAddress accepts only the upper-case colon-separated form, so an
                // address in lower-case hex, for example, is rejected here with
                // IllegalArgumentException.
                if (deviceAddress != null && !BluetoothAdapter.checkBluetoothAddress(deviceAddress)) {
                    throw IllegalArgumentException("invalid device address ".plus(deviceAddress))
                }
            } else {
                deviceAddress = null
            }
            val uuid: ParcelUuid?
            val uuidMask: ParcelUuid?
            if (source.readInt() == 1) {
                uuid = source.readParcelable(ParcelUuid::class.java.classLoader)
                // The mask flag is read only when a UUID was present; otherwise both stay null and
                // no mask flag is consumed.
                uuidMask = if (source.readInt() == 1) {
                    source.readParcelable(ParcelUuid::class.java.classLoader)
                } else {
                    null
                }
            } else {
                uuid = null
                uuidMask = null
            }
            val solicitationUuid: ParcelUuid?
            val solicitationUuidMask: ParcelUuid?
            if (source.readInt() == 1) {
                solicitationUuid = source.readParcelable(ParcelUuid::class.java.classLoader)
                if (source.readInt() == 1) {
                    solicitationUuidMask = source.readParcelable(ParcelUuid::class.java.classLoader)
                    // This throws only when a mask was read but the UUID parcelable came back
                    // null.
                    if (solicitationUuidMask != null && solicitationUuid == null) {
                        throw IllegalArgumentException("SolicitationUuid is null while SolicitationUuidMask is not null!")
                    }
                } else {
                    solicitationUuidMask = null
                }
            } else {
                solicitationUuid = null
                solicitationUuidMask = null
            }
            var serviceDataUuid: ParcelUuid?
            var serviceData: ByteArray?
            var serviceDataMask: ByteArray?
            if (source.readInt() == 1) {
                // The service data UUID is read here, but if the next flag is not 1 it is
                // discarded and all three service data values end up null.
                serviceDataUuid = source.readParcelable(ParcelUuid::class.java.classLoader)
                if (source.readInt() == 1) {
                    // A byte array is stored as a length int followed by the array itself, and
                    // readByteArray throws if the stored array's length differs from the size
                    // allocated here.
                    serviceData = ByteArray(source.readInt())
                    source.readByteArray(serviceData)
                    // With or without a mask, a null serviceDataUuid is rejected, but only after
                    // any mask bytes have been read.
                    if (source.readInt() == 0) {
                        if (serviceDataUuid == null) {
                            throw IllegalArgumentException("serviceDataUuid is null")
                        }
                        serviceDataMask = null
                    } else {
                        serviceDataMask = ByteArray(source.readInt())
                        source.readByteArray(serviceDataMask)
                        if (serviceDataUuid == null) {
                            throw IllegalArgumentException("serviceDataUuid is null")
                        }
                    }
                } else {
                    serviceDataUuid = null
                    serviceData = null
                    serviceDataMask = null
                }
            } else {
                serviceDataUuid = null
                serviceData = null
                serviceDataMask = null
            }
            // The manufacturer id is always read; a negative id is rejected only when data
            // follows, and with no data the id is reset to -1.
            var manufacturerId = source.readInt()
            val manufacturerData: ByteArray?
            if (source.readInt() == 1) {
                manufacturerData = ByteArray(source.readInt())
                source.readByteArray(manufacturerData)
                if (source.readInt() == 0) {
                    if (manufacturerId < 0) {
                        throw IllegalArgumentException("invalid manufacture id")
                    }
                } else {
                    manufacturerDataMask = ByteArray(source.readInt())
                    source.readByteArray(manufacturerDataMask)
                    if (manufacturerId < 0) {
                        throw IllegalArgumentException("invalid manufacture id")
                    }
                }
            } else {
                manufacturerId = -1
                manufacturerData = null
                manufacturerDataMask = null
            }
            xd.a_2(
                deviceName,
                deviceAddress,
                uuid,
                uuidMask,
                solicitationUuid,
                solicitationUuidMask,
                serviceDataUuid,
                serviceData,
                serviceDataMask,
                manufacturerId,
                manufacturerData,
                manufacturerDataMask
            )
        }

        else -> xd.d_2().apply {
            // Fallback for every kind outside 0 to 16; i and j are ints where any non-zero value
            // means true, and f is the only long.
            d = source.readInt()
            e = source.readInt()
            f = source.readLong()
            g = source.readInt()
            h = source.readInt()
            i = source.readInt() != 0
            j = source.readInt() != 0
        }
    }

    /**
     * Each kind gets a null-filled array of its own element type, so a typed array sits behind the
     * Array<Any?> cast; the kinds here must match those in createFromParcel.
     */
    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int): Array<Any?> = when (kind) {
        0 -> arrayOfNulls<MemoriesDestination>(size)
        1 -> arrayOfNulls<PrintPreviewDestination>(size)
        2 -> arrayOfNulls<RemoteDestination>(size)
        3 -> arrayOfNulls<f2.f_2>(size)
        4 -> arrayOfNulls<g.a_2>(size)
        5 -> arrayOfNulls<g.k>(size)
        6 -> arrayOfNulls<g7.b_2>(size)
        7 -> arrayOfNulls<Media>(size)
        8 -> arrayOfNulls<m7.b_2>(size)
        9 -> arrayOfNulls<p.J_2>(size)
        10 -> arrayOfNulls<GallerySource>(size)
        11 -> arrayOfNulls<LocationFrom>(size)
        12 -> arrayOfNulls<w6.e_2>(size)
        13 -> arrayOfNulls<w6.h_2>(size)
        14 -> arrayOfNulls<w6.j_2>(size)
        15 -> arrayOfNulls<GoogleSignInAccount>(size)
        16 -> arrayOfNulls<xd.a_2>(size)
        else -> arrayOfNulls<xd.d_2>(size)
    } as Array<Any?>
}
