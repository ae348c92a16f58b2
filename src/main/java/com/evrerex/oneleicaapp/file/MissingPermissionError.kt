/*
 * An IllegalStateException whose fixed message reports a missing file storage permission.
 */
package com.evrerex.oneleicaapp.file

class MissingPermissionError :
  IllegalStateException("A required permission to access the file storage is missing.")
