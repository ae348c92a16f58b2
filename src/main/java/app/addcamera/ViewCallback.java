/*
 * Contract for a view bound to a FlowScreen: attach binds it, deliver passes it objects, detach
 * releases it.
 */
package app.addcamera;

public interface ViewCallback {
    void attach(FlowScreen screen);

    void deliver(Object obj);

    void detach();
}
