/*
 * Holds one ModuleBuilder built at class load and configured by a FirmwareSearchDispatcher before
 * being published as instance.
 */
package app.search;

import app.modules.ModuleBuilder;

import com.evrerex.firmwaredownload.search.FirmwareSearchDispatcher;

public abstract class SharedConfig {

    public static final ModuleBuilder instance;

    static {
        FirmwareSearchDispatcher source = new FirmwareSearchDispatcher(7);
        ModuleBuilder module = new ModuleBuilder();
        source.invoke(module);
        instance = module;
    }
}
