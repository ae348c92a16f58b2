/*
 * Callback type that receives each Event through onEvent.
 */
package net.grandcentrix.libleica;

public abstract class EventListener {

	abstract public void onEvent(Event event);
}
