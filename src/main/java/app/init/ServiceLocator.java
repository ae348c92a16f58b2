/*
 * Builds the static registry once at class load by running MultiFunction1 with argument 26 on a
 * fresh ModuleBuilder.
 */
package app.init;

import app.gallery5.MultiFunction1;
import hh.ModuleBuilder;

public abstract class ServiceLocator {
    public static final ModuleBuilder registry;

    static {
        MultiFunction1 initializer = new MultiFunction1(26);
        ModuleBuilder moduleBuilder = new ModuleBuilder();
        initializer.invoke(moduleBuilder);
        registry = moduleBuilder;
    }
}
