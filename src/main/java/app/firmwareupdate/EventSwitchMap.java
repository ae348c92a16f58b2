/*
 * Builds, once when the class loads, a lookup from each EventType ordinal to a small case label
 * for switch statements. The array has one slot per EventType constant. Sixteen ordinals get the
 * labels 1 through 16, and every other slot stays 0, so a switch on the looked-up value sends
 * unlisted types to its default branch. Each write sits in its own try, so a NoSuchFieldError
 * skips just that entry and keeps the rest.
 */
package app.firmwareupdate;

import companions.EventTypeCompanion;
import events.EventType;

/**
 * Maps event type ordinals to switch case labels.
 */
public abstract class EventSwitchMap {

  /**
   * Indexed by EventType ordinal; for example, index 33 holds 1 and index 16 holds 16.
   */
  public static final int[] $SwitchMap$events$EventType;

  static {
    // The writes below need at least 34 EventType constants, since 33 is the highest index. A
    // shorter enum would throw ArrayIndexOutOfBoundsException, which the catches do not cover.
    int[] mapping = new int[EventType.values().length];
    try {
      EventTypeCompanion companion = EventType.Companion;
      mapping[33] = 1;
    } catch (NoSuchFieldError ignored) {}
    try {
      EventTypeCompanion companion = EventType.Companion;
      mapping[21] = 2;
    } catch (NoSuchFieldError ignored) {}
    try {
      EventTypeCompanion companion = EventType.Companion;
      mapping[22] = 3;
    } catch (NoSuchFieldError ignored) {}
    try {
      EventTypeCompanion companion = EventType.Companion;
      mapping[30] = 4;
    } catch (NoSuchFieldError ignored) {}
    try {
      EventTypeCompanion companion = EventType.Companion;
      mapping[31] = 5;
    } catch (NoSuchFieldError ignored) {}
    try {
      EventTypeCompanion companion = EventType.Companion;
      mapping[23] = 6;
    } catch (NoSuchFieldError ignored) {}
    try {
      EventTypeCompanion companion = EventType.Companion;
      mapping[13] = 7;
    } catch (NoSuchFieldError ignored) {}
    try {
      EventTypeCompanion companion = EventType.Companion;
      mapping[14] = 8;
    } catch (NoSuchFieldError ignored) {}
    try {
      EventTypeCompanion companion = EventType.Companion;
      mapping[15] = 9;
    } catch (NoSuchFieldError ignored) {}
    try {
      EventTypeCompanion companion = EventType.Companion;
      mapping[17] = 10;
    } catch (NoSuchFieldError ignored) {}
    try {
      EventTypeCompanion companion = EventType.Companion;
      mapping[6] = 11;
    } catch (NoSuchFieldError ignored) {}
    try {
      EventTypeCompanion companion = EventType.Companion;
      mapping[19] = 12;
    } catch (NoSuchFieldError ignored) {}
    try {
      EventTypeCompanion companion = EventType.Companion;
      mapping[20] = 13;
    } catch (NoSuchFieldError ignored) {}
    try {
      EventTypeCompanion companion = EventType.Companion;
      mapping[28] = 14;
    } catch (NoSuchFieldError ignored) {}
    try {
      EventTypeCompanion companion = EventType.Companion;
      mapping[29] = 15;
    } catch (NoSuchFieldError ignored) {}
    try {
      EventTypeCompanion companion = EventType.Companion;
      mapping[16] = 16;
    } catch (NoSuchFieldError ignored) {}
    $SwitchMap$events$EventType = mapping;
  }
}
