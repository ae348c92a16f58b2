/*
 * Holds a semantic-style firmware version: it is parsed from text, checked in init, and ordered by
 * major, minor and patch and then by pre-release. compareTo delegates to compareVersions. equals
 * and hashCode both ignore buildMetadata, so two versions that differ only in metadata are equal
 * and also compare as 0.
 */
package app.sdk

import java.util.regex.Matcher
import java.util.regex.Pattern

data class FirmwareVersion(val major: Int, val minor: Int, val patch: Int, val preRelease: String?, val buildMetadata: String?): Comparable<FirmwareVersion> {

    /**
     * Zero passes these checks; only negative numbers are rejected. buildMetadata is not checked
     * at all.
     */
    init {
        if (this.major < 0) {
            throw IllegalArgumentException("Major version must be a positive number")
        }
        if (this.minor < 0) {
            throw IllegalArgumentException("Minor version must be a positive number")
        }
        if (this.patch < 0) {
            throw IllegalArgumentException("Patch version must be a positive number")
        }
        if (this.preRelease != null) {
            // A whitespace-only pre-release such as "  " is rejected as well as an empty one.
            if (this.preRelease.isBlank() || this.preRelease.length == 0) {
                throw IllegalArgumentException("preRelease must not be empty if set but was (Value: '${this.preRelease}')")
            }
        }
    }

    /**
     * After the numeric parts, a release without a pre-release ranks above one that has it, so
     * 1.2.0 > 1.2.0-beta.
     */
    public fun compareVersions(other: FirmwareVersion): Int {
        // This uses equals, which skips buildMetadata, so 1.0.0+a against 1.0.0+b returns 0 here.
        if (this == other) {
            return 0
        }
        if (this.major > other.major) {
            return 1
        }
        if (this.major < other.major) {
            return -1
        }
        if (this.minor > other.minor) {
            return 1
        }
        if (this.minor < other.minor) {
            return -1
        }
        if (this.patch > other.patch) {
            return 1
        }
        if (this.patch < other.patch) {
            return -1
        }
        if (this.preRelease == null && other.preRelease == null) {
            return 0
        }
        val pr1: String? = this.preRelease
        val pr2: String? = other.preRelease
        // A null pre-release on this side means a release, which ranks higher.
        if (pr1 == null) {
            return 1
        }
        else if (pr2 == null) {
            return -1
        }
        // Leading dot-separated identifiers of each pre-release, "0" when none match
        val identifiersPattern: Pattern = Pattern.compile("(?:0|[1-9]\\d*|\\d*[a-zA-Z-][0-9a-zA-Z-]*)(?:\\.(?:0|[1-9]\\d*|\\d*[a-zA-Z-][0-9a-zA-Z-]*))*")
        // find returns the first matching run of identifiers, and l1 and l2 are then compared as
        // plain strings. For example, "alpha.10" against "alpha.9" compares '1' with '9' and
        // returns a negative value.
        val match1: MatchResult? = identifiersPattern.toRegex().find(pr1, 0)
        val l1: String = match1?.value ?: "0"
        val otherIdentifiersPattern: Pattern = Pattern.compile("(?:0|[1-9]\\d*|\\d*[a-zA-Z-][0-9a-zA-Z-]*)(?:\\.(?:0|[1-9]\\d*|\\d*[a-zA-Z-][0-9a-zA-Z-]*))*")
        val match2: MatchResult? = otherIdentifiersPattern.toRegex().find(pr2, 0)
        val l2: String = match2?.value ?: "0"
        if (l1.compareTo(l2) != 0) {
            return l1.compareTo(l2)
        }
        else if (pr1.length == l1.length && pr2.length != l2.length) {
            return 1
        }
        else if (pr2.length == l2.length && pr1.length != l1.length) {
            return -1
        }

        // The last step compares the whole pre-release strings, ignoring case.
        return pr1.compareTo(pr2, ignoreCase = true)
    }

    companion object {
        /**
         * The numeric parts may not have leading zeros. The optional -pre and +build parts are
         * dot-separated runs of letters, digits and hyphens.
         */
        private val PATTERN = Regex("(0|[1-9]\\d*)\\.(0|[1-9]\\d*)\\.(0|[1-9]\\d*)(?:-([0-9A-Za-z-]+(?:\\.[0-9A-Za-z-]+)*))?(?:\\+([0-9A-Za-z-]+(?:\\.[0-9A-Za-z-]+)*))?")

        /**
         * Reads "major.minor.patch[-preRelease][+buildMetadata]"; any other form is rejected with
         * IllegalArgumentException, a number too large for an Int with NumberFormatException.
         */
        fun parse(version: String): FirmwareVersion {
            // matchEntire needs the whole string to fit, so a "v" prefix or surrounding spaces are
            // rejected.
            val match = PATTERN.matchEntire(version)
                ?: throw IllegalArgumentException("Invalid version: '$version'")
            // Optional groups that did not match come back as empty strings, and the next line
            // turns them into null.
            val (major, minor, patch, preRelease, buildMetadata) = match.destructured
            return FirmwareVersion(major.toInt(), minor.toInt(), patch.toInt(),
                preRelease.ifEmpty { null }, buildMetadata.ifEmpty { null })
        }
    }

    public override operator fun compareTo(other: FirmwareVersion): Int {
        return this.compareVersions(other)
    }

    public override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // The class must match exactly, unlike an is check, which would also accept subclasses.
        if (other?.javaClass != FirmwareVersion::class.java) {
            return false
        }
        other as app.sdk.FirmwareVersion
        if (this.major != other.major) {
            return false
        }
        if (this.minor != other.minor) {
            return false
        }
        if (this.patch != other.patch) {
            return false
        }
        if (this.preRelease != other.preRelease) {
            return false
        }
        return true
    }

    /**
     * The hash leaves out buildMetadata to stay consistent with equals.
     */
    public override fun hashCode(): Int {
        var result: Int = major.hashCode()
        result = 31 * result + minor.hashCode()
        result = 31 * result + patch.hashCode()
        result = 31 * result + (preRelease?.hashCode() ?: 0)
        return result
    }

    public override fun toString(): String {
        return buildString {
            append(major)
            append('.')
            append(minor)
            append('.')
            append(patch)
            if (preRelease != null) {
                append('-')
                append(preRelease)
            }
            // Build metadata is shown in parentheses, as in "1.2.3-rc.1 (b42)", not in the "+"
            // form that parse reads.
            if (buildMetadata != null) {
                append(" (")
                append(buildMetadata)
                append(')')
            }
        }
    }
}
