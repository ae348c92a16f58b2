package net.grandcentrix.libleica;

public abstract class SimpleProgressCallback {

    /**
     * Receives the percent done, 0 to 100.
     */
    public abstract void onProgress(byte percent);
}
