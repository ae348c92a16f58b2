/*
 * Signals, with a fixed message, that a BLE camera is already connected.
 */
package com.evrerex.oneleicaapp.connection;

final class BleAlreadyConnected extends IllegalStateException {

  public BleAlreadyConnected() {
    super("BLE camera is already connected");
  }
}
