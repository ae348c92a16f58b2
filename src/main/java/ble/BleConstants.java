/*
 * Shared static instances, each built with argument 22 once when the class loads. BleComponent
 * wraps scanFactory, connectFactory and serviceFactory to get its scheduler and executors, so
 * every component uses these same instances.
 */
package ble;

import app.device.TypedHandler;

import app.util.AppModules;

import app.common.ConstantConsumerFactory;

import camerainfo.CameraModelInfo;

import quality.ImageQualityOption;

import app.bridge.ComponentBridge;

public abstract class BleConstants {
    public static final TypedHandler scanFactory = new TypedHandler(22);
    public static final AppModules connectFactory = new AppModules(22);
    public static final ConstantConsumerFactory serviceFactory = new ConstantConsumerFactory(22);
    public static final CameraModelInfo characteristicFactory = new CameraModelInfo(22);
    public static final ImageQualityOption descriptorFactory = new ImageQualityOption(22);
    public static final ComponentBridge adapterFactory = new ComponentBridge(22);
}
