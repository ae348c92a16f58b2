/*
 * Declares a single dispatch call that routes a GestureEvent to a GestureListener, with a flag for
 * delivering scale and rotation. It also holds five shared AppInitializer constants built with
 * codes 13 to 17.
 */
package app.gesture;

import app.theme2.AppInitializer;

public interface GestureDispatcher {

    public static final AppInitializer LOW_ENERGY = new AppInitializer(13);

    public static final AppInitializer MEDIUM_ENERGY = new AppInitializer(14);

    public static final AppInitializer HIGH_ENERGY = new AppInitializer(15);

    public static final AppInitializer NO_BOUNCE = new AppInitializer(16);

    public static final AppInitializer FAST_DECAY = new AppInitializer(17);

    void dispatch(GestureListener listener, GestureEvent event, boolean deliverScaleAndRotation);
}
