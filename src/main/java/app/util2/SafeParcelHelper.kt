/*
 * Reads fields from a parcel laid out as a sized object header followed by field headers, each
 * holding a size in its upper 16 bits or in a following int. Every sized reader reads the size and
 * returns null when it is zero. Otherwise it reads the payload and then moves the position to the
 * payload start plus the size, while fixed-width readers instead require an exact size.
 * readObjectHeader returns the end position that validateObjectEnd checks once all fields are
 * read. Separately, serializeData writes a map as typed entries through writeEntry, and
 * readSerializable reads one value back using the same type codes.
 */
package app.util2

import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader.ParseException
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.IOException
import java.io.Serializable

public object SafeParcelHelper
{
    @JvmStatic
    public fun readBundle(parcel: Parcel, i: Int): Bundle?
    {
        val size = readSize(parcel, i)
        // readSize may consume an extra int for the extended form, so start is taken only after it
        // and marks the first payload byte.
        val start = parcel.dataPosition()
        // A zero-length field reads as null and the position stays right after the header.
        if (size == 0)
        {
            return null
        }
        val bundle = parcel.readBundle()
        // Jumping to start + size instead of relying on where readBundle stopped keeps the
        // position on the next field header, even if the payload holds more than readBundle
        // consumed.
        parcel.setDataPosition(start + size)
        return bundle
    }

    @JvmStatic
    public fun readByteArray(parcel: Parcel, i: Int): ByteArray?
    {
        val size = readSize(parcel, i)
        val start = parcel.dataPosition()
        if (size == 0)
        {
            return null
        }
        val bytes = parcel.createByteArray()
        parcel.setDataPosition(start + size)
        return bytes
    }

    @JvmStatic
    public fun <T : Parcelable?> readParcelable(parcel: Parcel, i: Int, creator: Parcelable.Creator<T>): T?
    {
        val size = readSize(parcel, i)
        val start = parcel.dataPosition()
        if (size == 0)
        {
            return null
        }
        val parcelable: Parcelable? = creator.createFromParcel(parcel)
        parcel.setDataPosition(start + size)
        return parcelable as T
    }

    @JvmStatic
    public fun readString(parcel: Parcel, i: Int): String?
    {
        val size = readSize(parcel, i)
        val start = parcel.dataPosition()
        if (size == 0)
        {
            return null
        }
        val string = parcel.readString()
        parcel.setDataPosition(start + size)
        return string
    }

    @JvmStatic
    public fun readStringArray(parcel: Parcel, i: Int): Array<String?>?
    {
        val size = readSize(parcel, i)
        val start = parcel.dataPosition()
        if (size == 0)
        {
            return null
        }
        val strings = parcel.createStringArray()
        parcel.setDataPosition(start + size)
        return strings
    }

    @JvmStatic
    public fun <T> readTypedArray(parcel: Parcel, i: Int, creator: Parcelable.Creator<T?>): Array<T?>?
    {
        val size = readSize(parcel, i)
        val start = parcel.dataPosition()
        if (size == 0)
        {
            return null
        }
        val array = parcel.createTypedArray(creator)
        parcel.setDataPosition(start + size)
        return array
    }

    @JvmStatic
    public fun <T : Parcelable?> readTypedArrayList(parcel: Parcel, i: Int, creator: Parcelable.Creator<T?>): ArrayList<T?>?
    {
        val size = readSize(parcel, i)
        val start = parcel.dataPosition()
        if (size == 0)
        {
            return null
        }
        val list = parcel.createTypedArrayList(creator)
        parcel.setDataPosition(start + size)
        return list
    }

    @JvmStatic
    public fun validateObjectEnd(parcel: Parcel, end: Int)
    {
        // end is normally the value returned by readObjectHeader; any other position, before or
        // past it, throws.
        if (parcel.dataPosition() != end)
        {
            throw ParseException("Overread allowed size end=$end", parcel)
        }
    }

    @JvmStatic
    @Throws(IOException::class)
    public fun readSerializable(stream: DataInputStream, type: Byte): Serializable?
    {
        // The type codes match those writeEntry emits: 0 for null, 1 to 7 for single values, 8 to
        // 13 for boxed arrays and 14 for string arrays.
        if (type.toInt() == 0)
        {
            return null
        }
        if (type.toInt() == 1)
        {
            return stream.readBoolean()
        }
        if (type.toInt() == 2)
        {
            return stream.readByte()
        }
        if (type.toInt() == 3)
        {
            return stream.readInt()
        }
        if (type.toInt() == 4)
        {
            return stream.readLong()
        }
        if (type.toInt() == 5)
        {
            return stream.readFloat()
        }
        if (type.toInt() == 6)
        {
            return stream.readDouble()
        }
        if (type.toInt() == 7)
        {
            return stream.readUTF()
        }
        var i = 0
        if (type.toInt() == 8)
        {
            // Each array has an int count in front of it, and each element has the same width as
            // its scalar code; a negative count makes arrayOfNulls throw
            // NegativeArraySizeException.
            val readInt = stream.readInt()
            val objectArray = arrayOfNulls<Boolean>(readInt)
            i = 0
            while (i < readInt)
            {
                objectArray[i] = stream.readBoolean()
                i++
            }
            return objectArray
        }
        if (type == 9.toByte())
        {
            val readInt = stream.readInt()
            val objectArray2 = arrayOfNulls<Byte>(readInt)
            i = 0
            while (i < readInt)
            {
                objectArray2[i] = stream.readByte()
                i++
            }
            return objectArray2
        }
        if (type.toInt() == 10)
        {
            val readInt = stream.readInt()
            val objectArray3 = arrayOfNulls<Int>(readInt)
            i = 0
            while (i < readInt)
            {
                objectArray3[i] = stream.readInt()
                i++
            }
            return objectArray3
        }
        if (type.toInt() == 11)
        {
            val readInt = stream.readInt()
            val objectArray4 = arrayOfNulls<Long>(readInt)
            i = 0
            while (i < readInt)
            {
                objectArray4[i] = stream.readLong()
                i++
            }
            return objectArray4
        }
        if (type.toInt() == 12)
        {
            val readInt = stream.readInt()
            val objectArray5 = arrayOfNulls<Float>(readInt)
            i = 0
            while (i < readInt)
            {
                objectArray5[i] = stream.readFloat()
                i++
            }
            return objectArray5
        }
        if (type.toInt() == 13)
        {
            val readInt = stream.readInt()
            val objectArray6 = arrayOfNulls<Double>(readInt)
            i = 0
            while (i < readInt)
            {
                objectArray6[i] = stream.readDouble()
                i++
            }
            return objectArray6
        }
        // Any code above 14, or a negative byte, reaches this throw.
        if (type.toInt() != 14)
        {
            throw IllegalStateException("Unsupported type $type")
        }
        val readInt = stream.readInt()
        val objectArray7 = arrayOfNulls<String>(readInt)
        var value: String? = null
        // i is still 0 here, because every earlier branch that changed it has already returned.
        while (i < readInt)
        {
            value = stream.readUTF()
            // Empty strings stand for null elements
            if (value == "")
            {
                value = null
            }
            // This also means a real empty string written by writeEntry reads back as null.
            objectArray7[i] = value
            i++
        }
        return objectArray7
    }

    @JvmStatic
    public fun readBoolean(parcel: Parcel, i: Int): Boolean
    {
        // The header must declare exactly 4 bytes; a boolean is stored as a whole int, and any
        // non-zero value is true.
        validateSize(parcel, i, 4)
        return parcel.readInt() != 0
    }

    @JvmStatic
    public fun readDouble(parcel: Parcel, i: Int): Double
    {
        // Doubles, like longs, must declare exactly 8 bytes.
        validateSize(parcel, i, 8)
        return parcel.readDouble()
    }

    @JvmStatic
    public fun readIBinder(parcel: Parcel, i: Int): IBinder?
    {
        val size = readSize(parcel, i)
        val start = parcel.dataPosition()
        if (size == 0)
        {
            return null
        }
        val binder = parcel.readStrongBinder()
        parcel.setDataPosition(start + size)
        return binder
    }

    @JvmStatic
    public fun readInt(parcel: Parcel, i: Int): Int
    {
        validateSize(parcel, i, 4)
        return parcel.readInt()
    }

    @JvmStatic
    public fun readLong(parcel: Parcel, i: Int): Long
    {
        validateSize(parcel, i, 8)
        return parcel.readLong()
    }

    // The size sits in the upper half of the header unless that half is 0xffff, then it follows as an int
    @JvmStatic
    public fun readSize(parcel: Parcel, i: Int): Int
    {
        // Example: header 0x00080002 gives 8 with no extra read, while header 0xFFFF0002 makes the
        // size the next int in the parcel; masking after the shift drops sign-extended bits.
        return if ((i and -0x10000) != -0x10000)
        {
            (i shr 16 and '\uffff'.code)
        }
        else
        {
            parcel.readInt()
        }
    }

    @JvmStatic
    public fun skipUnknownField(parcel: Parcel, i: Int)
    {
        // Moving forward by the declared size lands on the next field header, so a field the
        // caller does not handle can be passed over.
        val size = readSize(parcel, i)
        parcel.setDataPosition(parcel.dataPosition() + size)
    }

    @JvmStatic
    public fun serializeData(data: f4.i_2): ByteArray
    {
        val byteStream = ByteArrayOutputStream()
        try
        {
            DataOutputStream(byteStream).use { output ->
                output.writeShort(-21521)
                output.writeShort(1)
                val values = data.a
                output.writeInt(values.size)
                for (entry in values.entries)
                {
                    // Keys are cast to String, so any non-String key throws ClassCastException
                    // here.
                    writeEntry(output, entry.key as String, entry.value)
                }

                output.flush()
                // output.size() counts every byte written, including the 8-byte prefix; for
                // example, one Int entry with key "k" takes 1 + 4 + 3 bytes, 16 in total.
                if (output.size() <= 10240)
                {
                    // Returning from inside use still closes the DataOutputStream.
                    return byteStream.toByteArray()
                }
                // IllegalStateException is not an IOException, so it leaves serializeData instead
                // of reaching the catch.
                throw IllegalStateException("Data cannot occupy more than 10240 bytes when serialized")
            }
        }
        catch (e: IOException)
        {
            // When writing throws an IOException, the exception is passed to f4.x_2.d().c and an
            // empty array is returned.
            f4.x_2.d().c(f4.j_2.a, "", e)
            return ByteArray(0)
        }
    }

    @JvmStatic
    @Throws(IOException::class)
    public fun writeEntry(stream: DataOutputStream, key: String, value: Any?)
    {
        // An entry is a type byte, then the value in its fixed width or in UTF form, then the key;
        // writeUTF throws UTFDataFormatException for any string whose encoding exceeds 65535
        // bytes.
        when (value) {
            null -> {
                stream.writeByte(0)
            }
            is Boolean -> {
                stream.writeByte(1)
                stream.writeBoolean(value)
            }
            is Byte -> {
                stream.writeByte(2)
                stream.writeByte(value.toInt())
            }
            is Int -> {
                stream.writeByte(3)
                stream.writeInt(value)
            }
            is Long -> {
                stream.writeByte(4)
                stream.writeLong(value)
            }
            is Float -> {
                stream.writeByte(5)
                stream.writeFloat(value)
            }
            is Double -> {
                stream.writeByte(6)
                stream.writeDouble(value)
            }
            is String -> {
                stream.writeByte(7)
                stream.writeUTF(value)
            }
            else -> {
                // Primitive arrays such as IntArray are not Array<*>, so they fail here; only
                // boxed arrays reach the class match.
                if (value !is Array<*>) {
                    throw IllegalArgumentException("Unsupported value type ${value::class.simpleName}")
                }
                val arrayClass = value::class

                // The match uses the runtime array class, so Array<Int?> and Array<Int> both map
                // to 10, while an Array<Any> holding Ints is rejected.
                val typeCode = when (arrayClass) {
                    Array<Boolean>::class -> 8
                    Array<Byte>::class -> 9
                    Array<Int>::class -> 10
                    Array<Long>::class -> 11
                    Array<Float>::class -> 12
                    Array<Double>::class -> 13
                    Array<String>::class -> 14
                    else -> throw IllegalArgumentException("Unsupported value type ${value::class.qualifiedName}")
                }

                stream.writeByte(typeCode)
                val array: Array<*> = value
                stream.writeInt(array.size)

                // Null elements are written as false, 0 or the empty string, so only string nulls
                // come back as null when read.
                for (element in array) {
                    when (typeCode) {
                        8 -> stream.writeBoolean(element as? Boolean ?: false)
                        9 -> stream.writeByte((element as? Byte)?.toInt() ?: 0)
                        10 -> stream.writeInt(element as? Int ?: 0)
                        11 -> stream.writeLong(element as? Long ?: 0L)
                        12 -> stream.writeFloat(element as? Float ?: 0f)
                        13 -> stream.writeDouble(element as? Double ?: 0.0)
                        14 -> stream.writeUTF(element as? String ?: "")
                    }
                }
            }

        }
        // The key is written after the value, so a reader must take the type, then the value, then
        // the key.
        stream.writeUTF(key)
    }

    @JvmStatic
    public fun readObjectHeader(parcel: Parcel): Int
    {
        // The header int carries the size in its upper half, and its lower half must equal 0x4f45.
        val readInt: Int = parcel.readInt()
        val size: Int = readSize(parcel, readInt)
        val start = parcel.dataPosition()
        if ((readInt and '\uffff'.code) == 0x4f45)
        {
            val i: Int = start + size
            // The i < start test catches a size that overflowed the addition; for example, start
            // 100 with size 40 and dataSize 200 returns 140, while size 150 throws.
            return if (i >= start && i <= parcel.dataSize())
            {
                i
            }
            else
            {
                throw ParseException(
                    "Size read is invalid" + " start=" + start + " end=" + i,
                    parcel
                )
            }
        }
        throw ParseException(
            "Expected object header. Got 0x" + Integer.toHexString(
                readInt
            ),
            parcel
        )
    }

    @JvmStatic
    public fun validateSize(parcel: Parcel, i: Int, i1: Int)
    {
        // Reading the size may consume the extended-size int, so the caller reads the fixed-width
        // value right after this returns.
        val size = readSize(parcel, i)
        if (size != i1)
        {
            val hexString = Integer.toHexString(size)
            throw ParseException(
                "Expected size " + i1 + " got " + size + "" + hexString + ")",
                parcel
            )
        }
    }
}
