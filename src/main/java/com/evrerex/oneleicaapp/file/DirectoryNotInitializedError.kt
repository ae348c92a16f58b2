/*
 * An IllegalStateException whose fixed message says the directory is not yet initialized.
 */
package com.evrerex.oneleicaapp.file

class DirectoryNotInitializedError :
  IllegalStateException("The directory is not initialized yet. Use initialize() to initialize it.")
