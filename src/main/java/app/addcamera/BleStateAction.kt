package app.addcamera

import app.camera.dispatch.DefinitionDispatcher
import app.base.deliverToView
import app.connection.ui.PermissionDeniedViewState
import app.connection.ui.PermissionViewState
import kotlin.jvm.internal.Ref

/**
 * Kind 0 turns the current permission state into a view action. Kind 1 passes the state ref on to
 * DefinitionDispatcher.
 */
class BleStateAction private constructor(
    val kind: Int,
    val state: Ref.ObjectRef<out Enum<*>>,
    val presenter: BluetoothConnectionPresenter
) : Function0<Unit> {
    /**
     * The two public constructors differ only in argument order, and that order picks the kind.
     */
    constructor(presenter: BluetoothConnectionPresenter, state: Ref.ObjectRef<PermissionDeniedViewState>) : this(1, state, presenter)
    constructor(state: Ref.ObjectRef<PermissionViewState>, presenter: BluetoothConnectionPresenter) : this(0, state, presenter)

    override fun invoke() {
        if (kind == 0) {
            // state.element is read when invoked, not when built, so later assignments to the ref
            // are seen. The branches depend on the declaration order of PermissionViewState, so
            // reordering its constants changes which action runs.
            val i = state.element.ordinal
            val p = presenter
            when {
                i == 0 -> p.presenter3.deliverToView(BleLambdas(5))
                i == 1 -> p.presenter3.deliverToView(AddCameraCallback(presenter, 7))
                i == 2 -> p.presenter3.deliverToView(BleLambdas(6))
                else -> throw NoWhenBranchMatchedException()
            }
        } else {
            presenter.presenter3.deliverToView(DefinitionDispatcher(12, state))
        }
    }
}
