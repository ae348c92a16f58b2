package app.addcamera;

import app.subscriber.DisposableSubscription;

import app.subscription.SubscriptionHelper;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class DisposableInvoker implements Function0 {
    public final int kind;
    public final WifiConnectionItem owner;

    public DisposableInvoker(WifiConnectionItem wifiConnectionItem, int kind) {
        this.kind = kind;
        this.owner = wifiConnectionItem;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Kind 0 cancels the item's subscription if there is one; any other kind confirms
                // and returns TRUE.
                DisposableSubscription disposableSubscription = this.owner.item;
                if (disposableSubscription != null) {
                    SubscriptionHelper.unsubscribe(disposableSubscription);
                }
                return Unit.INSTANCE;
            default:
                Unit unit = Unit.INSTANCE;
                this.owner.finishWithResult(unit);
                return Boolean.TRUE;
        }
    }
}
