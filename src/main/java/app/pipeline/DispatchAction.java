/*
 * Pushes one fixed state into a LeicaConnector subject, chosen by index. It returns Unit so it
 * fits a no-argument function.
 */
package app.pipeline;

import app.base.Unit;
import app.camera.state.FiletypeOption;
import app.camera.state.StateCheckingWifiFrequency;
import app.camera.state.StateIdle;
import app.camera.state.StateRestartingWifi;
import app.lambdas.Function0;

public final class DispatchAction implements Function0 {

    public final int index;
    public final LeicaConnector owner;

    public DispatchAction(LeicaConnector owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        // Indexes 0 and 1 go to connectStateSubject as the Wi-Fi frequency check and the Wi-Fi
        // restart. Index 2 sends FiletypeOption, and any other index sends StateIdle, to
        // pairStateSubject.
        switch (index) {
            case 0:
                owner.connectStateSubject.onNext(StateCheckingWifiFrequency.INSTANCE);
                return Unit.INSTANCE;
            case 1:
                owner.connectStateSubject.onNext(StateRestartingWifi.INSTANCE);
                return Unit.INSTANCE;
            case 2:
                owner.pairStateSubject.onNext(FiletypeOption.INSTANCE);
                return Unit.INSTANCE;
            default:
                owner.pairStateSubject.onNext(StateIdle.INSTANCE);
                return Unit.INSTANCE;
        }
    }
}
