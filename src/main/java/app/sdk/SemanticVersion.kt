/*
 * Holds a three-part numeric version that is ordered part by part, equal when all three parts
 * match, and shown as "major.minor.patch".
 */
package app.sdk

data class SemanticVersion(val major: Int, val minor: Int, val patch: Int): Comparable<SemanticVersion> {

    public override operator fun compareTo(other: SemanticVersion): Int {
        // The selectors are listed in priority order, and the first part that differs decides the
        // result. For example, 1.4.0 against 1.10.0 compares 4 with 10 as numbers and returns -1.
        val comparators: Array<(SemanticVersion) -> Comparable<*>?> = arrayOf<(SemanticVersion) -> Comparable<*>?>(SemanticVersion::major, SemanticVersion::minor, SemanticVersion::patch)
        for (idx in 0..2) {
            val selector: (SemanticVersion) -> Comparable<*>? = comparators[idx]
            val result: Int = compareValues(selector.invoke(this), selector.invoke(other))
            if (result == 0) {
                continue
            }
            return result
        }
        return 0
    }

    public override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is SemanticVersion) {
            return false
        }
        if (this.major != other.major) {
            return false
        }
        if (this.minor != other.minor) {
            return false
        }
        if (this.patch != other.patch) {
            return false
        }
        return true
    }

    public override fun hashCode(): Int {
        // The hash uses the same three fields as equals.
        return (major.hashCode() * 31 + minor.hashCode()) * 31 + patch.hashCode()
    }

    public override fun toString(): String {
        return "$major.$minor.$patch"
    }
}
