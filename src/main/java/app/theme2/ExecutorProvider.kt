/*
 * Looks up an Executor in the component container under one of four qualifiers chosen by id, a_2,
 * c_2, b_2 or d_2, and wraps it with B_2.q. The companion holds one shared instance for each id
 * from 0 to 3.
 */
package app.theme2

import Pf.B_2
import W7.e_2
import W7.q_2
import V7.a_2
import V7.b_2
import V7.c_2
import V7.d_2
import w.O_2

import java.util.concurrent.Executor

class ExecutorProvider(@JvmField val id: Int) : e_2 {


    override fun j(componentContainer: O_2): Any {

        // Any id above 3 resolves the same d_2 executor as ui; the cast throws if the container
        // returns null or a non-Executor.
        return when (id) {
            0 -> {
                B_2.q(componentContainer.o(q_2(a_2::class.java,
                    Executor::class.java)) as Executor)
            }
            1 -> {
                B_2.q(componentContainer.o(q_2(c_2::class.java,
                    Executor::class.java)) as Executor)
            }
            2 -> {
                B_2.q(componentContainer.o(q_2(b_2::class.java,
                    Executor::class.java)) as Executor)
            }
            else -> {
                B_2.q(componentContainer.o(q_2(d_2::class.java,
                    Executor::class.java)) as Executor)
            }
        }
    }

    companion object {
        @JvmField
        val background: ExecutorProvider = ExecutorProvider(0)
        @JvmField
        val blocking: ExecutorProvider = ExecutorProvider(1)
        @JvmField
        val lightweight: ExecutorProvider = ExecutorProvider(2)
        @JvmField
        val ui: ExecutorProvider = ExecutorProvider(3)
    }
}
