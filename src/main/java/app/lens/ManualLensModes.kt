package app.lens

/** Lens detection set by hand to an M-mount lens. */
data class ManualMLensMode(val lens: MLens) : LensMode() {
    override fun getTitleRes(): TitledLens = lens
}

/** Lens detection set by hand to an R-mount lens. */
data class ManualRLensMode(val lens: RLens) : LensMode() {
    override fun getTitleRes(): TitledLens = lens
}
