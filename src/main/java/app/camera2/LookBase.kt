package app.camera2

/**
 * A Look: [id] is the id the camera knows it by, [name] its plain name, the resource ids its
 * name, icon, catalog image and description, and [examples] its before/after pictures.
 */
public abstract class LookBase(
    public open val id: String,
    public val name: String,
    public val nameStringResId: Int,
    public val iconResId: Int,
    public val imageResId: Int,
    public val descriptionResId: Int,
    public val examples: Collection<BeforeAfterExample>,
)
