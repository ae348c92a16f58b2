package email.report

/** The app's version as the feedback footer shows it. */
internal data class AppInfo(val versionName: String, val versionCode: Int)
