package com.evrerex.feature.qualara

import android.os.Parcelable

/**
 * Parcelable so it can travel as the "startDestination" intent extra.
 */
sealed class QualaraStartDestination : Parcelable {

}
