package review

class ReviewState(
    val owner: ForegroundObserver,
    val reviewManager: H7.d_2,
) {
    /**
     * Null until ReviewFlowLauncher.f stores the running flow's subscription.
     */
    var disposable: Bd.c_2? = null

    val scheduler: Ad.x_2 = Zd.e_2.c
}
