/*
 * Enumerates two kinds, EVENT and IDENTIFY, with an empty constructor.
 */
package analytics3;

public enum EventType2 {
    EVENT,
    IDENTIFY;

    EventType2() {
    }
}
