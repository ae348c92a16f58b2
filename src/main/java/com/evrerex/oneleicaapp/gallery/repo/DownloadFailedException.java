/*
 * Checked exception whose message names the media id that failed to download and which wraps the
 * underlying cause.
 */
package com.evrerex.oneleicaapp.gallery.repo;

public final class DownloadFailedException extends Exception {
   public DownloadFailedException(String failedId, Throwable exception) {
      super("Failed to download media with id ".concat(failedId), exception);
   }
}
