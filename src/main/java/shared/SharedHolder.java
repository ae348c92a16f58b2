package shared;

import app.ui.actions.DispatchLambda;

public abstract class SharedHolder {
    /**
     * Assigned once during class initialization; every reader gets this same module.
     */
    public static final hh.a_2 instance;

    static {
        // Builds the module by applying the definitions lambda to it
        DispatchLambda dispatchLambda = new DispatchLambda(16);
        hh.a_2 moduleBuilder = new hh.a_2();
        dispatchLambda.invoke(moduleBuilder);
        instance = moduleBuilder;
    }
}
