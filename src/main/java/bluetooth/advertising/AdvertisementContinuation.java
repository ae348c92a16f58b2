/*
 * Resume frame for AdvertisementStorer.storeAdvertisement. It keeps a saved AdvertisementData, the
 * result and the label, and on resume it re-enters that method with itself.
 */
package bluetooth.advertising;

import com.evrerex.bluetooth.ble.domain.AdvertisementData;

public final class AdvertisementContinuation extends ke.c_2 {
    public AdvertisementData storeAdvertisement;
    public Object result;
    public int label;
    public final AdvertisementStorer owner;

    public AdvertisementContinuation(AdvertisementStorer storeAdvertisement, ke.c_2 continuation) {
        super(continuation);
        this.owner = storeAdvertisement;
    }

    @Override // ke.c_2
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The top bit of label is set before storeAdvertisement is called again with null and this
        // frame.
        this.label |= Integer.MIN_VALUE;
        return this.owner.storeAdvertisement(null, this);
    }
}
