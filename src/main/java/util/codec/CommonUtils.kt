/*
 * Collects unrelated static helpers exposed to Java: single-entry map builders, integer-to-name
 * lookups, hash combiners, StringBuilder appenders and thin forwards to composer and builder
 * objects. The object holds no state, so each call works only on its arguments.
 */
package util.codec

import app.camera.util.MapBackedAdapter
import app.camera.util.RangeValidator
import app.common2.DescriptorBuilder
import app.util2.MapBackedWrapper
import compose.Composer
import definition.BeanDefinition
import descriptor.FieldDescriptor
import factory.FactoryAdapter
import mappers.ErrorFlatMapper
import module.ModuleBuilder
import nodes.ComposeNodeSetter
import operators.ObservableSource
import rx.AppPreferences
import sources.Source
import kotlin.jvm.internal.z_2
import java.io.DataInputStream
import java.nio.charset.Charset
import java.util.Collections
import java.util.HashMap

object CommonUtils {

    @JvmStatic
    fun newSingleEntryMap(extraClass: Class<*>, result: MapBackedWrapper): HashMap<Class<*>, MapBackedWrapper> {
        val props = hashMapOf<Class<*>, MapBackedWrapper>()
        props[extraClass] = result
        return props
    }

    @JvmStatic
    fun newSingleEntryAdapterMap(extraClass: Class<*>, result: MapBackedAdapter): HashMap<Class<*>, MapBackedAdapter> {
        val props = hashMapOf<Class<*>, MapBackedAdapter>()
        props[extraClass] = result
        return props
    }

    @JvmStatic
    fun isFailureCode(errorCode: Int): Boolean {
        return when (errorCode) {
            1, 2 -> false
            3, 4 -> true
            else -> throw NullPointerException()
        }
    }

    @JvmStatic
    fun lerp(value: Float, fraction: Float, start: Float, stop: Float): Float {
        return (value - fraction) * start + stop
    }

    @JvmStatic
    fun combineFloatHash(hash: Int, value: Float, code: Int): Int {
        return code * (value.hashCode() + hash)
    }

    @JvmStatic
    fun combineLongHash(hash: Int, code: Int, value: Long): Int {
        // A Long hashes to its upper and lower 32 bits XORed together, so value 5 with hash 0 and
        // code 31 gives 155.
        return code * (value.hashCode() + hash)
    }

    @JvmStatic
    fun combineListHash(hash: Int, code: Int, value: List<*>): Int {
        return code * (value.hashCode() + hash)
    }

    @JvmStatic
    fun combineBooleanHash(hash: Int, value: Boolean, code: Int): Int {
        // A Boolean hashes to 1231 for true and 1237 for false, so hash 0, true and code 31 give
        // 31 * 1231 = 38161.
        return code * (value.hashCode() + hash)
    }

    @JvmStatic
    fun readUnsignedShortDecoded(bytes: ByteArray, charset: Charset, stream: DataInputStream): Int {
        String(bytes, charset)
        // Reads two bytes as a big-endian value from 0 to 65535, throwing EOFException if the
        // stream ends first.
        return stream.readUnsignedShort()
    }

    @JvmStatic
    fun validateAll(uuid3: Int, uuid2: Int, uuid1: Int, uuid0: Int, node: Int) {
        RangeValidator.check(uuid3)
        RangeValidator.check(uuid2)
        RangeValidator.check(uuid1)
        RangeValidator.check(uuid0)
        RangeValidator.check(node)
    }

    // receiver is only checked for null
    @JvmStatic
    fun chainMapper(receiver: AppPreferences, source: AppPreferences): ObservableSource {
        return ObservableSource(source, 0)
    }

    // receiver is only checked for null
    @JvmStatic
    fun chainFilter(receiver: Source, source: Source): ErrorFlatMapper {
        return ErrorFlatMapper(source, 2)
    }

    @JvmStatic
    fun newMapBackedWrapper(properties: HashMap<*, *>, tag: Int): MapBackedWrapper {
        Collections.unmodifiableMap(HashMap(properties))
        return MapBackedWrapper(tag)
    }

    @JvmStatic
    fun newMapBackedAdapter(properties: HashMap<*, *>, tag: Int): MapBackedAdapter {
        Collections.unmodifiableMap(HashMap(properties))
        return MapBackedAdapter(tag)
    }

    @JvmStatic
    fun addDefaultAndBuild(flags: Int, builder: DescriptorBuilder): FieldDescriptor {
        builder.add(MapBackedWrapper(flags))
        return builder.build()
    }

    @JvmStatic
    fun encodeFlagAndValue(composer: Composer, flag: Boolean, key: Int): Any? {
        // The current group is closed with flag before the group keyed by key opens, so the
        // remembered value is read inside the new group.
        composer.endGroup(flag)
        composer.startGroup(key)
        return composer.rememberedValue()
    }

    @JvmStatic
    fun errorCodeName(errorCode: Int): String {
        return when (errorCode) {
            1 -> "OK"
            2 -> "CANCELLED"
            3 -> "NOT_INITIALIZE"
            4 -> "CONCURRENT_REQUEST"
            5 -> "CONNECTION_LOSE"
            6 -> "INVALID_CHECKSUM"
            7 -> "INVALID_RESPONSE"
            8 -> "NOT_SUPPORTED"
            9 -> "APP_UPDATE_REQUIRED"
            10 -> "WELDEVIK_ERROR"
            11 -> "OPERATION_TIMEOUT"
            else -> throw NullPointerException()
        }
    }

    @JvmStatic
    fun appendCodes(separator: Char, first: Int, second: Int, prefix: String): String {
        // Builds prefix, first, separator, second; for example, separator '.', first 3, second 7
        // and prefix "v" give "v3.7".
        return StringBuilder(prefix).append(first).append(separator).append(second).toString()
    }

    @JvmStatic
    fun appendFloatAndChar(code: StringBuilder, value: Float, suffix: Char): String {
        // Mutates the caller's builder and returns its whole content, so builder "x=" with 1.5f
        // and ';' gives "x=1.5;".
        code.append(value)
        code.append(suffix)
        return code.toString()
    }

    @JvmStatic
    fun appendAll(code: StringBuilder, first: String, second: String, third: String, fourth: String) {
        // Appends the strings in argument order to the caller's builder; the caller reads the
        // builder afterwards.
        code.append(first)
        code.append(second)
        code.append(third)
        code.append(fourth)
    }

    @JvmStatic
    fun subscribeWrapped(definition: BeanDefinition, module: ModuleBuilder) {
        module.register(FactoryAdapter(definition))
    }

    @JvmStatic
    fun configureSlot(index: Int, composer: Composer, value: Int, setter: ComposeNodeSetter) {
        composer.updateRememberedValue(index)
        composer.apply(value, setter)
    }

    @JvmStatic
    fun copyAsUnmodifiable(properties: HashMap<*, *>) {
        Collections.unmodifiableMap(HashMap(properties))
    }

    @JvmStatic
    fun jsonTokenName(id: Int): String {
        // Ids 1 to 10 map to token names; anything else returns the four-letter string "null", not
        // a null reference.
        return when (id) {
            1 -> "BEGIN_ARRAY"
            2 -> "END_ARRAY"
            3 -> "BEGIN_OBJECT"
            4 -> "END_OBJECT"
            5 -> "NAME"
            6 -> "STRING"
            7 -> "NUMBER"
            8 -> "BOOLEAN"
            9 -> "NULL"
            10 -> "END_DOCUMENT"
            else -> "null"
        }
    }

    @JvmStatic
    fun errorCodeNameSafe(errorCode: Int): String {
        return when (errorCode) {
            1 -> "OK"
            2 -> "CANCELLED"
            3 -> "NOT_INITIALIZE"
            4 -> "CONCURRENT_REQUEST"
            5 -> "CONNECTION_LOSE"
            6 -> "INVALID_CHECKSUM"
            7 -> "INVALID_RESPONSE"
            8 -> "NOT_SUPPORTED"
            9 -> "APP_UPDATE_REQUIRED"
            10 -> "WELDEVIK_ERROR"
            11 -> "OPERATION_TIMEOUT"
            else -> "null"
        }
    }

    @JvmStatic
    fun appendFile(reflection: z_2, aClass: Class<*>, code: StringBuilder): String {
        // Appends whatever reflection.b returns for aClass and returns the builder's full content,
        // including any earlier text.
        code.append(reflection.b(aClass))
        return code.toString()
    }
}
