/*
 * Routes each event to the first override rule whose test accepts it, or to the fallback sink when
 * none does; dismiss reaches only the fallback sink.
 */
package app.dialog;

import java.util.ArrayList;

public final class NotificationDispatcher implements ChainedNotificationSink
{
    public final NotificationSink fallbackSink;
    /**
     * Starts empty and is checked in insertion order, so an earlier matching rule hides any later
     * one that also matches.
     */
    public final ArrayList<OverrideRule> handlers;

    public NotificationDispatcher(final NotificationSink fallbackSink)
    {
        this.fallbackSink = fallbackSink;
        this.handlers = new ArrayList<>();
    }

    @Override
    public void handle(final RegistrationResponse event)
    {
        final OverrideRule overrideRule = handlers.stream()
                                                  .filter(it -> it.test.invoke(event))
                                                  .findFirst()
                                                  .orElse(null);
        if (overrideRule != null)
            overrideRule.manager.handle(event);
        else
            fallbackSink.handle(event);
    }

    @Override
    public void dismiss()
    {
        fallbackSink.dismiss();
    }
}
