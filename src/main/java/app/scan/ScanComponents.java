package app.scan;

import app.camera.state.CameraModelResolver;

import ble.RxBleClientCore;

import blescan.RxBleScanner;

public final class ScanComponents {
    public final RxBleClientCore repository;
    public final CameraModelResolver logger;
    public final RxBleScanner scanner;

    public ScanComponents(RxBleClientCore repository, RxBleScanner scanner, CameraModelResolver logger) {
        // Reading this field makes sure ServiceLocator's static instance is created before the
        // first component set is built.
        de.m_2 lazy = ServiceLocator.service;
        this.repository = repository;
        this.scanner = scanner;
        this.logger = logger;
    }
}
