/*
 * Abstraction that supplies the current date to code that compares dates.
 */
package com.evrerex.firmwaredownload.search

import java.util.Date

interface DateTime {
    val currentDate: Date
}
