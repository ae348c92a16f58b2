package app.lifecycle2

import java.util.UUID

/** A base class for adding an immutable, auto-generated UUID to a subclass. */
public abstract class UuidHolder {
    /**
     * Assigned once at construction, so each instance keeps its own random value.
     */
    public val uuid: String =
        UUID.randomUUID().toString()
}
