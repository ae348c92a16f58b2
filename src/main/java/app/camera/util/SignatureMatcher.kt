package app.camera.util

import java.util.LinkedHashMap

/**
 * True on an exact match, or when current is one outer pair of parentheses whose trimmed inside
 * equals expected, so "( I )" matches "I".
 */
internal fun matchesDescriptor(current: String, expected: String?): Boolean {
    // Fast path: exact match
    if (current == expected) return true

    if (current.isEmpty()) return false

    // Accept a value wrapped in one outer pair of parentheses
    var depth = 0
    var pos = 0

    for (c in current) {
        if (pos == 0 && c != '(') {
            return false
        }
        when (c) {
            '(' -> depth++
            ')' -> {
                depth--
                // Ensure we don't close too early
                if (depth == 0 && pos != current.length - 1) {
                    return false
                }
            }
        }
        pos++
    }

    // Ensure we have exactly one balanced pair
    if (depth != 0) return false

    val sigOnly = current.substring(1, current.length - 1)

    return sigOnly.trim() == expected
}

internal fun resolveEntry(resolver: EntryResolver, values: LinkedHashMap<*, *>, name: String?): ResolvedEntry =
    resolver.resolve(values, name, null)
