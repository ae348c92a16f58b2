/*
 * Builds one ModuleBuilder at class load by applying a MultiFunction1 made with 6 to it, then
 * exposes it as theme.
 */
package theme2;

import app.gallery5.MultiFunction1;

import modules.ModuleBuilder;

public abstract class ThemeHolder {
    public static final ModuleBuilder theme;

    static {
        MultiFunction1 definition = new MultiFunction1(6);
        ModuleBuilder module = new ModuleBuilder();
        definition.invoke(module);
        theme = module;
    }
}
