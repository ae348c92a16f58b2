package net.grandcentrix.libleica;

/**
 * LoadMediaResult compares these with ==, which enum constants make exact.
 */
public enum LoadedFrom {
    /**
     * * Successfully loaded file from connected camera.
     * */
    CAMERA,
    /**
     * * Successfully loaded file from local cache.
     * */
    CACHE
}
