/*
 * Marker interface that adds no members to GestureListener.
 */
package resources;

import app.gesture.GestureListener;

public interface LocalizedText2 extends GestureListener {}
