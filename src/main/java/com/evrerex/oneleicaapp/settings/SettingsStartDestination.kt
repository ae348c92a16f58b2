package com.evrerex.oneleicaapp.settings

import android.os.Parcelable

/**
 * Sealed so SettingsActivity can map every start destination exhaustively. Instances travel as
 * Intent parcelables.
 */
sealed class SettingsStartDestination : Parcelable
