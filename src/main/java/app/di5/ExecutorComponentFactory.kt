/*
 * Builds coroutine dispatchers for a Firebase components container. In create, each instance looks
 * up one Executor under a qualifier chosen by its variant number, then wraps it with
 * CoroutineDispatchers.fromExecutor. The four companion instances hold variants 0 to 3. The
 * factory keeps no state beyond that number, so one instance can serve any number of create calls.
 */
package app.di5

import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.ComponentFactory
import com.google.firebase.components.Qualified
import concurrent.BackgroundQualifier
import concurrent.BlockingQualifier
import concurrent.LightweightQualifier
import concurrent.UiQualifier
import coroutines.CoroutineDispatchers
import java.util.concurrent.Executor

// Each variant turns the executor bound to a different qualifier into a coroutine dispatcher.
class ExecutorComponentFactory(private val variant: Int) : ComponentFactory<Any> {

    companion object {

        @JvmField
        val UI_EXECUTOR_FACTORY = ExecutorComponentFactory(0)

        @JvmField
        val BLOCKING_EXECUTOR_FACTORY = ExecutorComponentFactory(1)

        @JvmField
        val LIGHTWEIGHT_EXECUTOR_FACTORY = ExecutorComponentFactory(2)

        @JvmField
        val BACKGROUND_EXECUTOR_FACTORY = ExecutorComponentFactory(3)
    }

    /**
     * The result is typed Any, so the registration decides what type it is exposed as. Variants 0,
     * 1 and 2 pick the UI, blocking and lightweight executors. Any other number, not only 3, falls
     * to the background one; for example, ExecutorComponentFactory(7) behaves like
     * BACKGROUND_EXECUTOR_FACTORY.
     */
    override fun create(componentContainer: ComponentContainer): Any = when (variant) {

        0 -> {
            // The cast assumes the container returns an Executor for this qualified key. Any other
            // result throws ClassCastException before a dispatcher is made.
            val executor = componentContainer.get(Qualified(UiQualifier::class.java, Executor::class.java)) as Executor
            CoroutineDispatchers.fromExecutor(executor)
        }
        1 -> {
            val executor = componentContainer.get(Qualified(BlockingQualifier::class.java, Executor::class.java)) as Executor
            CoroutineDispatchers.fromExecutor(executor)
        }
        2 -> {
            val executor = componentContainer.get(Qualified(LightweightQualifier::class.java, Executor::class.java)) as Executor
            CoroutineDispatchers.fromExecutor(executor)
        }
        else -> {
            val executor = componentContainer.get(Qualified(BackgroundQualifier::class.java, Executor::class.java)) as Executor
            CoroutineDispatchers.fromExecutor(executor)
        }
    }
}
