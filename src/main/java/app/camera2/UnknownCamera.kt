package app.camera2

/**
 * Overrides equals, hashCode, and toString so that any unknown cameras with the same id are
 * considered to be equal to each other.
 */
public class UnknownCamera(
    public override val id: String
) : LookBase(
    id,
    "Unknown_$id",
    R.string.unknown_camera_name,
    R.drawable.ic_hub_camera_unknown_72dp,
    R.drawable.ic_hub_camera_unknown_72dp,
    R.string.camera_disconnected_update_now,
    emptySet()
) {

    /**
     * Only id counts, and name, resources and base-class fields are ignored, so two unknown
     * cameras with the same id are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UnknownCamera) return false
        if (id != other.id) return false
        return true
    }

    /**
     * Hashing id alone keeps this consistent with equals.
     */
    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun toString(): String {
        return "Unknown(id=${id})"
    }
}
