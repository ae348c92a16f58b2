package com.evrerex.firmwaredownload.log

interface Logger {

  /**
   * Level defaults to 2 and throwable to null when omitted.
   */
  fun log(
    tag: String,
    message: String,
    throwable: Throwable? = null,
    level: Int = 2,
  )
}
