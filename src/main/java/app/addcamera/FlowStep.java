package app.addcamera;

import app.ble.ScreenState;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public class FlowStep {
    public Function1<Object, Object> listener;
    public final String name;
    public final Function1 onStart;
    public final Function0 onEnter;
    public final Function0 onCheck;
    public final Function0 onExit;
    public Object result;

    /**
     * Bit 1 is not read, so the name is always kept; for example, i = 0x18 drops onEnter and
     * onCheck only.
     */
    public FlowStep(String str, ScreenState screenState, Function1 function1, Function0 function0, Function0 function02, Function0 function03, int i) {
        // Each set bit in i leaves the matching optional argument out
        ScreenState initialResult = (i & 2) != 0 ? null : screenState;
        Function1 start = (i & 4) != 0 ? null : function1;
        Function0 enter = (i & 8) != 0 ? null : function0;
        Function0 check = (i & 0x10) != 0 ? null : function02;
        Function0 exit = (i & 0x20) != 0 ? null : function03;
        this.name = str;
        this.onStart = start;
        this.onEnter = enter;
        this.onCheck = check;
        this.onExit = exit;
        this.result = initialResult;
    }

    public boolean checkCondition() {
        Function0 function0 = this.onCheck;
        if (function0 != null) {
            return ((Boolean) function0.invoke()).booleanValue();
        }
        // A step with no check callback reports false.
        return false;
    }

    public void enter() {
        Function0 function0 = this.onEnter;
        if (function0 != null) {
            function0.invoke();
        }
    }

    /**
     * The state is stored before the listener runs, so the listener sees the new result.
     */
    public final void setResult(ScreenState screenState) {
        this.result = screenState;
        Function1<Object, Object> listener = this.listener;
        if (listener != null) {
            listener.invoke(screenState);
        }
    }

    public void start() {
        Function1 function1 = this.onStart;
        if (function1 != null) {
            // onStart is passed this step itself.
            function1.invoke(this);
        }
    }
}
