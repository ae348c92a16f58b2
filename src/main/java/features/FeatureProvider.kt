package features

/** Gives the Looks that the catalog offers (the app's one kind: app.camera.feature.TealFeatureProvider). */
interface FeatureProvider
