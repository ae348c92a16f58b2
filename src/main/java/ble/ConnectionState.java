/*
 * Four connection states, each storing its label. toString hands a builder starting with
 * "RxBleConnectionState{", the label and '}' to SettingOptionFactory.appendAndClose.
 */
package ble;

import settings.SettingOptionFactory;

public enum ConnectionState {
    CONNECTING("CONNECTING"),
    CONNECTED("CONNECTED"),
    DISCONNECTED("DISCONNECTED"),
    DISCONNECTING("DISCONNECTING");

    public final String label;

    ConnectionState(String str) {
        this.label = str;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("RxBleConnectionState{");
        return SettingOptionFactory.appendAndClose(sb, this.label, '}');
    }
}
