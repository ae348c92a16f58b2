package net.grandcentrix.libleica;

public abstract class ProgressCallback {

    /**
     * Receives every update of the task it was handed to; the last one is SUCCESS or ERROR.
     */
    public abstract void onUpdate(ProgressUpdate progressUpdate);
}
