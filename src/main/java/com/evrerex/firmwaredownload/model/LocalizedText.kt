/*
 * A text value tagged with the Locale it is written in.
 */
package com.evrerex.firmwaredownload.model

import java.util.Locale

data class LocalizedText(
    val locale: Locale,
    val value: String,
)
