/*
 * Manages a stack of flow steps, which may themselves be nested flows, and forwards the screen of
 * the innermost top step to a parent callback. push covers the current top, starts the new step
 * and forwards its result; pop, popUntil and removeMatching unwind steps, call their onExit hooks,
 * restart whatever is uncovered and send its leaf result again. When the stack empties, the flow
 * either calls parent.detach (while finishing) or parent.attach with itself, which in a parent
 * FlowScreen pops this flow. restoreSavedState must come before start, which hands each saved
 * entry to the child flow of that name already on the stack.
 */
package app.addcamera

import java.util.Stack
import org.json.JSONObject

abstract class FlowScreen(name: String, val parent: ViewCallback) : FlowStep(name, null, null, null, null, null, 0),
    ViewCallback {
    /**
     * The top of the stack is the visible step; when a nested FlowScreen is on top, leafScreen
     * descends into it.
     */
    val screenStack = Stack<FlowStep>()
    /**
     * Set while unwinding; it stops pop from calling enter on the top step and from restarting
     * uncovered steps, and makes an empty stack call parent.detach instead of parent.attach.
     */
    var finishing: Boolean = false
    var savedChildFlows: JSONObject? = null
    var flowResult: Any? = null

    override fun start() {
        super.start()
        val saved = savedChildFlows
        if (saved != null) {
            // Each saved key must name a child FlowScreen already pushed onto this stack;
            // otherwise error throws IllegalStateException.
            saved.keys().forEach { key ->
                val childFlow =
                    screenStack.mapNotNull { it as? FlowScreen }.find { it.name == key }
                        ?: error(
                            "There's no ScreenFlow for saved state '$key' in stack to restore state" +
                                ". Please restore ScreenFlow '$key' in ${javaClass.simpleName}" +
                                ".restoreSavedState(JSONObject)",
                        )
                val jsonObject = saved.getJSONObject(key)
                childFlow.restoreSavedState(jsonObject)
            }
            // Cleared so a later start does not restore the same state twice.
            savedChildFlows = null
        }
        val screen = topScreen()
        screen?.start()
    }

    override fun checkCondition(): Boolean {
        super.checkCondition()
        // An empty stack gives false; otherwise the result is true even when the top step failed
        // its condition and was popped.
        val top = screenStack.takeIf { it.isNotEmpty() }?.peek() ?: return false
        if (!top.checkCondition()) {
            pop()
        }
        return true
    }

    /**
     * Reached when a child flow's stack empties while it is not finishing, so popping removes that
     * child from this stack.
     */
    override fun attach(child: FlowScreen) {
        pop()
    }

    final override fun deliver(screen: Any) {
        parent.deliver(screen)
    }

    /**
     * The top step gets enter once up front; pops then run with finishing set, and the last one
     * makes notifyParentIfEmpty call enter and parent.detach. With an already empty stack no pop
     * runs and the parent is not called.
     */
    final override fun detach() {
        val top = topScreen()
        top?.enter()
        finishing = true
        while (topScreen() != null) {
            pop()
        }
    }

    override fun enter() {
        super.enter()
        val top = topScreen()
        top?.enter()
    }

    fun topScreen(): FlowStep? {
        return screenStack.takeIf { it.isNotEmpty() }?.peek()
    }

    /**
     * Descends through nested flows to the first step that is not a flow; requireNotNull throws
     * IllegalArgumentException if any flow on the way has an empty stack.
     */
    fun leafScreen(): FlowStep {
        val top = requireNotNull(topScreen())
        return if (top is FlowScreen) {
            top.leafScreen()
        } else {
            top
        }
    }

    fun notifyParentIfEmpty() {
        if (screenStack.isEmpty()) {
            if (finishing) {
                enter()
                parent.detach()
            } else {
                parent.attach(this)
            }
        }
    }

    /**
     * The stack must not be empty, since topScreen()!! throws otherwise.
     */
    fun pop() {
        if (!finishing) {
            topScreen()!!.enter()
        }
        val topScreen = topScreen()
        topScreen!!.onExit?.invoke()
        screenStack.pop()
        if (screenStack.isEmpty()) {
            notifyParentIfEmpty()
        } else if (!finishing) {
            // The uncovered step is started again and its leaf result, if any, is sent through
            // this flow's listener or else to the parent.
            topScreen()!!.start()
            val result = leafScreen().result
            if (result != null) {
                val listener = listener
                if (listener != null) {
                    listener(result)
                } else {
                    parent.deliver(result)
                }
            }
        }
    }

    /**
     * Walks from the top down, removing steps until the predicate accepts one, which is restarted
     * and its leaf result sent on. Example: stack [A, B, C] with a predicate matching only A
     * removes C, then B, then restarts A; with no match the stack ends empty and the parent is
     * notified.
     */
    fun popUntil(predicate: (FlowStep) -> Boolean) {
        screenStack.toList().reversed().forEach { step ->
            if (!predicate(step)) {
                // Only the step currently on top gets enter; lower steps are removed without it.
                if (screenStack.last() == step) {
                    step.enter()
                }
                screenStack.remove(step)
                step.onExit?.invoke()
            } else {
                topScreen()!!.start()
                val result = leafScreen().result
                if (result != null) {
                    val listener = listener
                    if (listener != null) {
                        listener(result)
                    } else {
                        parent.deliver(result)
                    }
                }
                return
            }
        }
        notifyParentIfEmpty()
    }

    /**
     * Removes every matching step anywhere in the stack, bottom first, without restarting the new
     * top; the parent is told only if nothing remains.
     */
    fun removeMatching(predicate: (FlowStep) -> Boolean) {
        screenStack.toList().forEach { step ->
            if (predicate(step)) {
                if (screenStack.last() == step) {
                    step.enter()
                }
                screenStack.remove(step)
                step.onExit?.invoke()
            }
        }
        notifyParentIfEmpty()
    }

    open fun restoreSavedState(json: JSONObject) {
        savedChildFlows = runCatching {
            json.getJSONObject("childFlows")
        }.getOrNull()
    }

    /**
     * Each child flow's state is stored under its name; two child flows with the same name keep
     * only the later one, because associateBy overwrites.
     */
    open fun saveState(json: JSONObject): JSONObject {
        val map = screenStack.mapNotNull { it as? FlowScreen }
            .associateBy({ it.name }, { it.saveState(JSONObject()) })
        json.put("childFlows", map)
        return json
    }

    /**
     * Pops with finishing set until one step remains, so those pops skip enter and restarts; the
     * last pop runs normally, so its empty stack calls parent.attach(this). Example: three steps
     * give two quiet pops and one normal pop.
     */
    fun finishWithResult(result: Any?) {
        flowResult = result
        finishing = true
        while (screenStack.size >= 2) {
            pop()
        }
        finishing = false
        pop()
    }

    /**
     * Synchronized on this flow object, so two concurrent pushes cannot interleave.
     */
    @Synchronized
    fun push(screen: FlowStep) {
        if (screenStack.isNotEmpty()) {
            screenStack.peek().enter()
        }
        screenStack.push(screen)
        screen.listener = { result ->
            // A step's new result goes on as a restarted step's does: to this flow's listener if
            // set, otherwise to the parent.
            val listener = listener
            if (listener != null) listener(result) else parent.deliver(result)
        }
        screen.start()
        // Every push needs the leaf step to have a result once started, or requireNotNull throws
        // IllegalArgumentException with this message.
        val result = requireNotNull(leafScreen().result) {
            screen.javaClass.simpleName + ".screen must be set after onActive()"
        }
        // nested flows forward their own leaf screen when they start
        if (screen !is FlowScreen) {
            parent.deliver(result)
        }
    }
}
