package email.report

import android.content.res.Resources

/** The app's resources, for texts read outside a context. */
class AppResources(val resources: Resources)
