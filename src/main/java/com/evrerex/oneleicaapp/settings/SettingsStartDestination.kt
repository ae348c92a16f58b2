package com.evrerex.oneleicaapp.settings

import android.os.Parcelable

/**
 * Instances travel as Intent parcelables. The subclasses live in app.settings, so the class is
 * abstract rather than sealed, and SettingsActivity maps unknown ones to the app settings graph.
 */
abstract class SettingsStartDestination : Parcelable
