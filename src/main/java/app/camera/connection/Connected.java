/*
 * Value holder for a connected state that carries the photo repository. Equality, hash and text
 * form all depend on that repository alone.
 */
package app.camera.connection;

import app.media3.MediaObjectRepository;

public final class Connected {
    public final MediaObjectRepository photoRepository;

    public Connected(MediaObjectRepository mediaObjectRepository) {
        this.photoRepository = mediaObjectRepository;
    }

    @Override
    public final boolean equals(Object obj) {
        // Identity is checked first; otherwise the other object must be a Connected whose
        // repository equals this one by the repository's own equals.
        if (this != obj) {
            return (obj instanceof Connected) && this.photoRepository.equals(((Connected) obj).photoRepository);
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.photoRepository.hashCode();
    }

    @Override
    public final String toString() {
        return "Connected(photoRepository=" + this.photoRepository + ")";
    }
}
