package resources

import android.content.res.Resources

/** A text given as it is, not read from the resources. */
class StaticText(val text: String) : ResourceText {

    override fun resolve(resources: Resources): String = text
}
