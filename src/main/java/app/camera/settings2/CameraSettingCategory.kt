package app.camera.settings2

data class CameraSettingCategory(
    val category: CameraSettingsCategoryKind,
    val items: Kf.c_2<CameraSettingItem>,
) : CameraSettingItem {
    /**
     * The key is only the kind, so a category keeps its identity when its items change.
     */
    override val key: Any = category
}
