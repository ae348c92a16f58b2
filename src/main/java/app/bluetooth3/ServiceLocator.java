package app.bluetooth3;

import Md.C_2;

import N.o_2;

import app.camera.state.BluetoothCamera;
import app.log.Logger2;
import app.log.NoOpLogger;
import app.pipeline.NativeConnector;
import app.pipeline.ProprietaryConnector;
import app.pipeline.RequestFactory;
import app.scan.ScanManager;
import app.util2.LazyUtilsKt;
import app.util2.SettingsProvider;

import de.f_2;
import de.g_2;

import kotlin.NoWhenBranchMatchedException;

public final class ServiceLocator implements ch.a_2 {
    /**
     * Each service is built lazily on first access in synchronized mode. The index given to
     * ServiceInitializer selects which service that initializer builds.
     */
    public final Object settings = LazyUtilsKt.lazy(g_2.SYNCHRONIZED, new ServiceInitializer(this, 0));
    public final Object preferences = LazyUtilsKt.lazy(g_2.SYNCHRONIZED, new ServiceInitializer(this, 1));
    public final Object repository = LazyUtilsKt.lazy(g_2.SYNCHRONIZED, new ServiceInitializer(this, 2));
    public final Object cache = LazyUtilsKt.lazy(g_2.SYNCHRONIZED, new ServiceInitializer(this, 3));

    /**
     * Public, static and mutable. It starts as a logger that discards output until it is replaced.
     */
    public static Logger2 defaultProvider = new NoOpLogger();

    @Override
    public final o_2 a() {
        return SettingsProvider.getDefault();
    }

    public final RequestFactory resolveSource(BluetoothCamera camera) {
        // Depends on enum declaration order: ordinal 0 selects the ProprietaryConnector, ordinal 1
        // the NativeConnector. Reordering or adding model types changes this mapping, and any
        // other ordinal throws.
        switch (camera.model.getType().ordinal()) {
            case 0:
                return (ProprietaryConnector) ((f_2) this.cache).getValue();
            case 1:
                return (NativeConnector) ((f_2) this.repository).getValue();
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    public final C_2 createRepository(boolean allowDuplicates) {
        // The ScanManager comes from the settings field, not repository. allowDuplicates is passed
        // through unchanged.
        return ((ScanManager) ((f_2) settings).getValue()).createScanObservable(allowDuplicates);
    }
}
