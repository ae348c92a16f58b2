/*
 * Hands out camera services from the global Koin container, each held in a synchronized lazy so it
 * is built once on first read and then shared. resolveSource picks a connector service from the
 * camera's model type, and scan forwards to the scan service held in settings.
 */
package app.bluetooth3;

import app.camera.state.BluetoothCamera;
import app.log.Logger;
import app.log.NoOpLogger;
import app.pipeline.NativeConnector;
import app.pipeline.ProprietaryConnector;
import app.pipeline.RequestFactory;
import app.scan.ScanManager;
import io.reactivex.rxjava3.core.Observable;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.NoWhenBranchMatchedException;

import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;
import org.koin.core.context.GlobalContext;

public final class ServiceLocator implements KoinComponent {
    /**
     * Each service is built lazily on first access in synchronized mode. The index given to
     * ServiceResolver selects which service that initializer builds.
     */
    public final Lazy<Object> settings = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new ServiceResolver(this, 0));
    public final Lazy<Object> preferences = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new ServiceResolver(this, 1));
    public final Lazy<Object> repository = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new ServiceResolver(this, 2));
    public final Lazy<Object> cache = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new ServiceResolver(this, 3));

    public static Logger defaultProvider = new NoOpLogger();

    @Override
    public final Koin getKoin() {
        // GlobalContext.get() throws if Koin has not been started, so any caller of getKoin must
        // run after the container is set up.
        return GlobalContext.INSTANCE.get();
    }

    public final RequestFactory resolveSource(BluetoothCamera camera) {
        // Branches on the enum ordinal, not the constant. Ordinal 0 returns the cache service as a
        // ProprietaryConnector, ordinal 1 returns the repository service as a NativeConnector, and
        // any other ordinal throws NoWhenBranchMatchedException. Reordering the type enum silently
        // changes which connector a camera gets.
        switch (camera.getModel().getType().ordinal()) {
            case 0:
                return (ProprietaryConnector) this.cache.getValue();
            case 1:
                return (NativeConnector) this.repository.getValue();
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    public final Observable scan(boolean allowDuplicates) {
        // The settings service must be a ScanManager, otherwise the cast throws
        // ClassCastException. allowDuplicates is passed through unchanged.
        return ((ScanManager) settings.getValue()).createScanObservable(allowDuplicates);
    }
}
