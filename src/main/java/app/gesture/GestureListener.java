/*
 * Lifecycle callbacks for a gesture; notifyStart and notifyStop default to forwarding to onStart
 * and onStop.
 */
package app.gesture;

public interface GestureListener {

    void onStart(GestureEvent event);

    default void notifyStart(GestureEvent event) {
        onStart(event);
    }

    void onUpdate(GestureEvent event);

    void onStop(GestureEvent event);

    default void notifyStop(GestureEvent event) {
        onStop(event);
    }

    void onCancel(GestureEvent event);

    void onReset(GestureEvent event);
}
