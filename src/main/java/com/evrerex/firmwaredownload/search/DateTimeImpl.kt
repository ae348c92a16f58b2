/*
 * Returns a new Date holding the system time on each read.
 */
package com.evrerex.firmwaredownload.search

import java.util.Date

class DateTimeImpl : DateTime {
    override val currentDate: Date
        get() = Date()
}
