/*
 * Pairs a nullability qualifier with a flag that defaults to false.
 */
package app.values

data class NullabilityQualifierWithMigrationStatus(
    val qualifier: NullabilityQualifier,
    val isForWarningOnly: Boolean = false
)
