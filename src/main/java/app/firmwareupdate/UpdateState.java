/*
 * Marker type with no members, shared by the firmware update states.
 */
package app.firmwareupdate;

public interface UpdateState {}
