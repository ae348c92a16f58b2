/*
 * Builds one shared hh.ModuleBuilder at class load, adding the shared config and then the theme
 * object.
 */
package app.setup;

import config.SharedConfig;
import theme2.ThemeHolder;

public abstract class ServiceRegistry {
    public static final hh.ModuleBuilder registry;

    static {
        hh.ModuleBuilder builder = new hh.ModuleBuilder();
        builder.add(SharedConfig.config);
        builder.add(ThemeHolder.theme);
        registry = builder;
    }
}
