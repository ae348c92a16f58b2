package net.grandcentrix.libleica;

public abstract class ResultCallback {

    /**
     * Receives the single Result of the task it was handed to.
     */
    public abstract void onResult(Result result);
}
