/*
 * One firmware feature, with its title and description given per locale.
 */
package com.evrerex.firmwaredownload.model

data class FirmwareFeature(
    val title: List<LocalizedText>,
    val description: List<LocalizedText>,
)
