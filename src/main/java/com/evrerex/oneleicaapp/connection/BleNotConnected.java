/*
 * Unchecked IllegalStateException signalling, with a fixed message, that no BLE camera is
 * connected.
 */
package com.evrerex.oneleicaapp.connection;

public final class BleNotConnected extends IllegalStateException {

  public BleNotConnected() {
    super("No BLE camera connected");
  }
}
