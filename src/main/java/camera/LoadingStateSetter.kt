package camera

// type 0 handles a failure, any other type a new subscription
internal class LoadingStateSetter(
    private val session: CameraSession,
    private val type: Int,
) : Dd.e_2<Any?> {

    /**
     * Loading turns off on a failure and on at subscription; the casts reject any other input.
     */
    override fun accept(t: Any?) {
        if (type == 0) {
            t as Throwable
            session.isLoading = false
        } else {
            t as Bd.c_2
            session.isLoading = true
        }
    }
}
