/*
 * An IllegalStateException whose fixed message says the directory can't be read.
 */
package com.evrerex.oneleicaapp.file

class ReadFromDirectoryError : IllegalStateException("Can't read from the directory.")
