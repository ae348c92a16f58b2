package app.ui.main

/**
 * Lazy values of a media detail screen: 4 and 5 the toolbar and footer heights as laid out, 6 the
 * pager's adapter, 7 whether the screen starts with its bars shown.
 */
class ActivityLazyValue(private val activity: BaseMediaActivity, private val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        4 -> activity.binding.toolbar.layoutParams.height
        5 -> activity.binding.footer.layoutParams.height
        6 -> app.camera.sync.MediaContentAdapter(activity)
        7 -> activity.intent?.getBooleanExtra("bundle_in_immersive_mode", true) ?: true
        else -> Unit
    }
}
