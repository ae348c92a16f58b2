/*
 * Holds one screen of the add-camera flow as a name, optional callbacks and a result that a
 * listener can observe. start passes the step itself to onStart, and enter runs onEnter.
 * checkCondition returns onCheck's Boolean, or false when no check is set. setResult stores a new
 * ScreenState and then notifies the listener.
 */
package app.addcamera;

import app.ble.ScreenState;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public class FlowStep {
    /**
     * The listener is assigned from outside the constructor; while it is null, setResult only
     * stores the value.
     */
    public Function1<Object, Object> listener;
    public final String name;
    public final Function1 onStart;
    public final Function0 onEnter;
    public final Function0 onCheck;
    public final Function0 onExit;
    public Object result;

    /**
     * Bit 1 is not read, so the name is always kept; for example, omitMask = 0x18 drops onEnter and
     * onCheck only.
     */
    public FlowStep(String name, ScreenState screenState, Function1 onStart, Function0 onEnter, Function0 onCheck, Function0 onExit, int omitMask) {
        // Each set bit in omitMask leaves the matching optional argument out
        ScreenState initialResult = (omitMask & 2) != 0 ? null : screenState;
        Function1 start = (omitMask & 4) != 0 ? null : onStart;
        Function0 enter = (omitMask & 8) != 0 ? null : onEnter;
        Function0 check = (omitMask & 0x10) != 0 ? null : onCheck;
        Function0 exit = (omitMask & 0x20) != 0 ? null : onExit;
        this.name = name;
        this.onStart = start;
        this.onEnter = enter;
        this.onCheck = check;
        this.onExit = exit;
        // The initial result is the screenState argument unless bit 2 is set. For example,
        // omitMask = 2 starts the step with a null result but keeps every callback.
        this.result = initialResult;
    }

    public boolean checkCondition() {
        Function0 check = this.onCheck;
        if (check != null) {
            // onCheck must return a Boolean; a null or any other type fails the cast or the
            // unboxing.
            return ((Boolean) check.invoke()).booleanValue();
        }
        return false;
    }

    public void enter() {
        Function0 enter = this.onEnter;
        if (enter != null) {
            enter.invoke();
        }
    }

    public final void setResult(ScreenState screenState) {
        // The value is stored before the listener runs, so a listener that reads result sees the
        // new state.
        this.result = screenState;
        Function1<Object, Object> listener = this.listener;
        if (listener != null) {
            listener.invoke(screenState);
        }
    }

    public void start() {
        Function1 start = this.onStart;
        if (start != null) {
            start.invoke(this);
        }
    }
}
