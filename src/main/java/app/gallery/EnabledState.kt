/*
 * Carries an exposure label plus auto and auto-lock flags for an editor entry that can be used,
 * passing true as the base class's last argument. Equality, hash and text form use only the three
 * constructor values.
 */
package app.gallery

class EnabledState(
    override val exposureValue: StateLabel,
    val autoMode: Boolean,
    val autoLockMode: Boolean
) : ExposureEditorState(exposureValue, autoMode, autoLockMode, true) {
    override val isAutoMode: Boolean = autoMode
    override val isAutoLockMode: Boolean = autoLockMode

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Matching only EnabledState keeps it unequal to a DisabledState that holds the same
        // values.
        if (other !is EnabledState) return false
        val typed: EnabledState = other
        if (exposureValue != typed.exposureValue) return false
        if (autoMode != typed.autoMode) return false
        if (autoLockMode != typed.autoLockMode) return false
        return true
    }

    override fun hashCode(): Int {
        var result = exposureValue.hashCode()
        result = result * 31 + autoMode.hashCode()
        result = result * 31 + autoLockMode.hashCode()
        return result
    }

    override fun toString(): String =
        "Enabled(exposureValue=" + exposureValue + ", autoMode=" + autoMode + ", autoLockMode=" + autoLockMode + ")"
}
