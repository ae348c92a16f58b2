/*
 * Defines the repository failures callers can match exhaustively; the only case reports a missing
 * media object by id.
 */
package com.evrerex.oneleicaapp.gallery.repo

sealed class PhotoRepositoryException(override val message: String) : Exception() {

    data class MediaObjectNotFoundException(
        val mediaObjectId: String,
        override val cause: Throwable? = null
    ) : PhotoRepositoryException("No media object found for id $mediaObjectId")
}
