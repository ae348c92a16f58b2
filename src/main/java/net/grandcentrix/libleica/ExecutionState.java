/*
 * Five execution states, UNKNOWN first, then WAITING, RUNNING, DELETED and FINISHED.
 */
package net.grandcentrix.libleica;

public enum ExecutionState {

    UNKNOWN, WAITING, RUNNING, DELETED, FINISHED;
}
