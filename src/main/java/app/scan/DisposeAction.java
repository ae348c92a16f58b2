/*
 * Runs a disposal step chosen by kind. Kind 0 runs when a ScanManager advertisement subscriber
 * leaves; expanded tells whether it was a pairing subscriber. It decrements the matching counter
 * and, when that counter reaches zero, disposes and clears that side's subscription. It logs both
 * counts, and once both are zero it stops the scan and clears both sides. Any other kind instead
 * computes an integer offset from a K0_2 sheet state and returns it.
 */
package app.scan;

import app.util2.LogHelper;

import de.x_2;

import io.reactivex.rxjava3.disposables.Disposable;

import t0.K0_2;
import t0.L0_2;

import v0.z_2;

import java.util.concurrent.atomic.AtomicInteger;

public final class DisposeAction implements se.a_2 {
    public final int kind;
    public final Object owner;
    public final boolean expanded;

    public DisposeAction(boolean expanded, Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.expanded = expanded;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                ScanManager scanManager = (ScanManager) this.owner;
                boolean isPairing = this.expanded;
                AtomicInteger atomicInteger = scanManager.getPairingCount();
                // Short-circuiting means the pairing counter is decremented only for pairing
                // subscribers; the non-pairing check below mirrors this.
                if (isPairing && atomicInteger.decrementAndGet() == 0) {
                    Disposable pairingSubscription = scanManager.getPairingAdvertisementSubscription();
                    if (pairingSubscription != null) {
                        pairingSubscription.dispose();
                    }
                    scanManager.setPairingAdvertisementSubscription(null);
                    atomicInteger.set(0);
                }
                AtomicInteger atomicInteger2 = scanManager.getNonPairingCount();
                if (!isPairing && atomicInteger2.decrementAndGet() == 0) {
                    Disposable nonPairingSubscription = scanManager.getNonPairingAdvertisementSubscription();
                    if (nonPairingSubscription != null) {
                        nonPairingSubscription.dispose();
                    }
                    scanManager.setNonPairingAdvertisementSubscription(null);
                    atomicInteger2.set(0);
                }
                int pairingSubscribers = atomicInteger.get();
                int connectingSubscribers = atomicInteger2.get();
                LogHelper.INSTANCE.log(scanManager.getLogger(), "ScanManager", "advertisementSubject#onDispose#subscriberCount: (pairing: " + pairingSubscribers + ",connecting: " + connectingSubscribers + ")", null);
                // When the last subscriber of either kind leaves, the scan stops. Both
                // subscriptions are disposed again and set to null so later calls find nothing to
                // dispose.
                if (pairingSubscribers == 0 && connectingSubscribers == 0) {
                    scanManager.stopScan(false);
                    LogHelper.INSTANCE.log(scanManager.getLogger(), "ScanManager", "Stop observing advertisements from repository", null);
                    Disposable pairingSubscription2 = scanManager.getPairingAdvertisementSubscription();
                    if (pairingSubscription2 != null) {
                        pairingSubscription2.dispose();
                    }
                    scanManager.setPairingAdvertisementSubscription(null);
                    atomicInteger.set(0);
                    Disposable nonPairingSubscription2 = scanManager.getNonPairingAdvertisementSubscription();
                    if (nonPairingSubscription2 != null) {
                        nonPairingSubscription2.dispose();
                    }
                    scanManager.setNonPairingAdvertisementSubscription(null);
                    atomicInteger2.set(0);
                }
                return x_2.a;
            default:
                int offset;
                if (this.expanded) {
                    K0_2 sheetState = (K0_2) this.owner;
                    L0_2 currentValue = sheetState.b();
                    L0_2 expandedValue = L0_2.Expanded;
                    nd.o_2 anchors = sheetState.b;
                    // This stays 20 when the sheet is expanded and anchor k also reads Expanded.
                    offset = 20;
                    if (currentValue == expandedValue) {
                        if ((L0_2) ((z_2) anchors.k).getValue() != expandedValue) {
                            float scale = 20;
                            // Example: anchor n at 0.25 gives 20 - 0.25 * 20 = 15.
                            offset = (int) (scale - ((Number) ((z_2) anchors.n).getValue()).floatValue() * scale);
                        }
                    } else {
                        L0_2 anchorValue = (L0_2) ((z_2) anchors.k).getValue();
                        L0_2 hiddenValue = L0_2.Hidden;
                        if (anchorValue != hiddenValue || sheetState.b() != hiddenValue) {
                            float scale = 20;
                            // Example: anchor n at 0.25 gives 0.25 * 20 = 5.
                            offset = (int) (((Number) ((z_2) anchors.n).getValue()).floatValue() * scale);
                        } else {
                            // The offset is 0 only when both the anchor value and the state read
                            // Hidden.
                            offset = 0;
                        }
                    }
                } else {
                    // When expanded is false the offset is always 0, whatever the owner holds.
                    offset = 0;
                }
                return offset;

        }
    }
}
