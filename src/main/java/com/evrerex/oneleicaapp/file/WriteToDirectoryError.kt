/*
 * An IllegalStateException whose fixed message says the directory can't be written.
 */
package com.evrerex.oneleicaapp.file

class WriteToDirectoryError : IllegalStateException("Can't write to the directory.")
