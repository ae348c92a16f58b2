/*
 * Tracks which of the offered looks the user has already seen. The constructor turns the
 * provider's look list into ids once. featureSet then intersects those ids with the seen looks
 * read from settings on every call.
 */
package app.camera.feature;

import features.FeatureProvider;
import features.FeatureSetProvider;
import app.camera2.LookBase;
import app.settings.FeatureSource;
import app.settings.SettingsPreferences;

import java.util.ArrayList;
import java.util.Set;

import kotlin.collections.CollectionsKt;

public final class FeatureSet implements FeatureSetProvider {
    public final ArrayList features;
    public final FeatureSource registry;

    public FeatureSet(FeatureProvider models, FeatureSource featureSource) {
        this.registry = featureSource;
        // The provider must be a TealFeatureProvider, or this cast throws ClassCastException.
        Iterable tealFeatures = ((TealFeatureProvider) models).tealFeatures();
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(tealFeatures, 10));
        for (LookBase feature : (Iterable<LookBase>) tealFeatures) {
            arrayList.add(feature.getId());
        }
        this.features = arrayList;
    }

    public final Set featureSet() {
        // The id list is fixed at construction, so a later teal_enabled change is not reflected
        // here. The seen set is read fresh on each call.
        return CollectionsKt.intersect(this.features, ((SettingsPreferences) this.registry).getSeenLeicaLooks());
    }
}
