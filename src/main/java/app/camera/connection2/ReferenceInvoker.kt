/*
 * Implements a two-argument function whose behaviour is chosen by index. Index 0 saves a copy of a
 * connection carrying a new boolean value through the presenter's repository, and index 1 calls
 * g1.u_2.e. Index 2 forwards an option name and flag to OptionsViewModel, and every other index
 * forwards them to OptionsListViewModel. The receiver is cast to a different type in each branch,
 * so it must match the index chosen at construction.
 */
package app.camera.connection2

import app.camera.connection.CameraConnection
import app.extensions.subscribeAndForget
import app.options.OptionsViewModel
import app.options2.OptionsListViewModel

class ReferenceInvoker(
    arity: Int,
    boundReceiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    val index: Int
) : kotlin.jvm.internal.j_2(arity, flags, owner, boundReceiver, name, signature), (Any?, Any?) -> Any {

    override fun invoke(p1: Any?, p2: Any?): Any {
        return when (index) {
            0 -> {
                val connection = p1 as CameraConnection
                val value = p2 as Boolean
                val presenter = receiver as RecentConnectionsPresenter
                val updated = CameraConnection.copyWith(
                    connection, null, null, null, null, value, null, null, null, null, false, null, 65471
                )
                // subscribeAndForget starts the update chain without keeping its subscription, so
                // Unit is returned before the repository update finishes.
                subscribeAndForget(
                    presenter.repository.update(updated)
                        .m(presenter.subscribeScheduler)
                        .j(presenter.observeScheduler)
                        .d(ConnectionUpdatedAction(presenter, updated))
                )
                Unit
            }

            1 -> {
                g1.u_2.e(receiver as g1.u_2, p1 as M0.b_2, p2 as N0.d_2)
            }

            2 -> {
                (receiver as OptionsViewModel).onOptionChanged(p1 as String, p2 as Boolean)
                Unit
            }

            else -> {
                (receiver as OptionsListViewModel).onOptionChanged(p1 as String, p2 as Boolean)
                Unit
            }
        }
    }
}
