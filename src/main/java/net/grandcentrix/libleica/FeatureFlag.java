/*
 * These keys go to LibLeicaBuilder.setFeatureFlags, which maps each flag to the set of camera
 * models it applies to.
 */
package net.grandcentrix.libleica;

/**
 * Keys for optional features
 */
public enum FeatureFlag {
    EPPN_OPTIMISED_MEDIA_INDEXING,
    ADAPTIVE_LIVE_VIEW_QUALITY,
    IPPT_USE_CAMERA_PROVIDED_UNIQUE_IMAGE_IDS,
    EPPN_WILSON_USE_LARGE_THUMB_WHEN_SMALL_THUMB_IS_BROKEN,
    VERBOSE_PTP_LOGGING;
}
