/*
 * Implements RegistryProvider by holding the FeatureSource passed to its constructor and adds no
 * behaviour of its own.
 */
package app.camera.feature;

import features.RegistryProvider;
import app.settings.FeatureSource;

public final class FeatureRegistry implements RegistryProvider {
    public final FeatureSource registry;

    public FeatureRegistry(FeatureSource featureSource) {
        this.registry = featureSource;
    }
}
