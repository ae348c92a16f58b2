/*
 * An IllegalStateException whose message is the given PhotoFileType followed by "not supported for
 * sharing".
 */
package com.evrerex.oneleicaapp.gallery.download

import app.gallery2.PhotoFileType

class TypeNotSupportedException(fileType: PhotoFileType) :
    IllegalStateException("$fileType not supported for sharing")
