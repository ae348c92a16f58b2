/*
 * Wraps one Function0 so it can be run through the c() method of v0.B_2. The stored kind selects a
 * switch branch, but every branch just invokes the action and discards its result.
 */
package app.camera.dispatch;

import kotlin.jvm.functions.Function0;

public final class ActionRunner implements v0.B_2 {
    public final int kind;
    public final Function0 action;

    public ActionRunner(int kind, Function0 action) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final void c() {
        // Kind values other than 0 to 3, including negatives, reach the default branch, which
        // behaves the same.
        switch (this.kind) {
            case 0: {
                this.action.invoke();
                return;
            }
            case 1: {
                this.action.invoke();
                return;
            }
            case 2: {
                this.action.invoke();
                return;
            }
            case 3: {
                this.action.invoke();
                return;
            }
            default: {
                this.action.invoke();
                return;
            }
        }
    }
}
