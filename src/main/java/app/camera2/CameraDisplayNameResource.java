package app.camera2;

import A2.StringFormatter;

/**
 * Immutable wrapper around one int resource id. Equality, hashing and toString all depend on that
 * id alone.
 */
public final class CameraDisplayNameResource {
    public final int resId;

    public CameraDisplayNameResource(int resId) {
        this.resId = resId;
    }

    @Override 
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("CameraDisplayNameResource(resId=");
        return StringFormatter.appendAndFinish(sb, this.resId, ")");
    }

    @Override 
    public int hashCode() {
        // Integer.hashCode returns the value unchanged, so resId 7 hashes to 7.
        return Integer.hashCode(this.resId);
    }

    @Override 
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof CameraDisplayNameResource) {
                // Equal only to another CameraDisplayNameResource with the same resId. Null or any
                // other type falls through to false.
                return this.resId == ((CameraDisplayNameResource) obj).resId;
            }
            return false;
        }
        return true;
    }
}
