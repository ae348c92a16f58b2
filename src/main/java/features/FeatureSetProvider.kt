package features

/** Gives the ids of the catalog's Looks that the user has seen (the app's one kind: app.camera.feature.FeatureSet). */
interface FeatureSetProvider {

    fun featureSet(): Set<*>
}
