/*
 * Stateless helpers for comparing byte ranges, checking offset and count bounds, and formatting an
 * Int as hex.
 */
package app.camera.util

import zip.HexDigits

/**
 * Compares byteCount bytes pair by pair; a byteCount of zero returns true, and an index past
 * either array's end throws from the array access.
 */
internal fun regionMatches(thisOffset: Int, otherOffset: Int, byteCount: Int, thisByte: ByteArray, other: ByteArray): Boolean {
    for (i in 0 until byteCount) {
        if (thisByte[i + thisOffset] != other[i + otherOffset]) {
            return false
        }
    }
    return true
}

/**
 * 检查 offset 和 byteCount 参数是否在 size 范围内
 */
internal fun checkOffsetAndCount(
    size: Long,
    offset: Long,
    byteCount: Long
) {
    // Or-ing offset and byteCount gives a negative result when either is negative, so one test
    // covers both. For example, size=6, offset=2, byteCount=5 fails because 6-2=4 is less than 5.
    if (offset or byteCount < 0 || offset > size || size - offset < byteCount) {
        throw ArrayIndexOutOfBoundsException("size=$size offset=$offset byteCount=$byteCount")
    }
}

internal fun intToHex(i: Int): String {
    if (i == 0) {
        return "0"
    }

    val buffer = charArrayOf(
        // 一个byte 够存放 两个十六进制的字
        // i右移指定bit位，进而与15进行位与操作（留下再hex范围内的4bit作为索引）
        HexDigits.digits[i shr 28 and 15],
        HexDigits.digits[i shr 24 and 15],
        HexDigits.digits[i shr 20 and 15],
        HexDigits.digits[i shr 16 and 15],
        HexDigits.digits[i shr 12 and 15],
        HexDigits.digits[i shr 8 and 15],
        HexDigits.digits[i shr 4 and 15],
        HexDigits.digits[i and 15]
    )
    // Skips leading zero digits. For example, 416 splits into nibbles 0,0,0,0,0,1,10,0, so the
    // last three digits are kept. Zero is handled earlier because stripping it would leave an
    // empty string.
    var pos = 0
    while (pos < buffer.size && buffer[pos] == '0') pos++
    return String(buffer, pos, buffer.size - pos)
}
