package app.lookup

/**
 * Finds the entry for a model name as the server writes it ("SL2-S", "D-LUX 7"): case and
 * characters other than letters and digits are ignored.
 */
class NameLookup {
    fun findByName(name: String): LookupEntry? {
        val key = name.filter { it.isLetterOrDigit() }.uppercase()
        return LookupEntry.entries.find { it.name == key }
    }
}
