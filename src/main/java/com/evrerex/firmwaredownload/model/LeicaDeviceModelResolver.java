/*
 * Maps a name to a device model in two steps. resolve() asks the wrapped camera resolver for a
 * camera model, then the private switch method maps that model onto the device-model constant of
 * the same name. A name the camera resolver does not know gives null instead of an exception,
 * while a camera model with no case in the switch throws.
 */
package com.evrerex.firmwaredownload.model;

import camera.CameraModel;
import camera.ObfuscatedCameraResolver;

import kotlin.NoWhenBranchMatchedException;

import qm.e_2;
import qm.i_2;

public final class LeicaDeviceModelResolver {
    /**
     * Lookup from names to camera models; it is set once by the constructors and never replaced.
     */
    private final ObfuscatedCameraResolver obfuscatedCameraResolver;

    public LeicaDeviceModelResolver(ObfuscatedCameraResolver obfuscatedCameraResolver) {
        i_2.f(obfuscatedCameraResolver, "obfuscatedCameraResolver");
        this.obfuscatedCameraResolver = obfuscatedCameraResolver;
    }

    /**
     * Passes mask 1 and a null resolver, which the masked constructor replaces with a newly built
     * one.
     */
    public LeicaDeviceModelResolver() {
        this(null, 1, null);
    }

    /**
     * One case per constant, each returning the device model with the same name. Adding a camera
     * model needs a matching case here and a constant in the device-model enum, or the default
     * branch throws NoWhenBranchMatchedException.
     */
    private final LeicaDeviceModel toLeicaDeviceModel(CameraModel cameraModel) {
        LeicaDeviceModel leicaDeviceModel;
        switch (cameraModel) {
            case S:
                leicaDeviceModel = LeicaDeviceModel.S;
                break;
            case S3:
                leicaDeviceModel = LeicaDeviceModel.S3;
                break;
            case SL:
                leicaDeviceModel = LeicaDeviceModel.SL;
                break;
            case SL2:
                leicaDeviceModel = LeicaDeviceModel.SL2;
                break;
            case SL2S:
                leicaDeviceModel = LeicaDeviceModel.SL2S;
                break;
            case M10:
                leicaDeviceModel = LeicaDeviceModel.M10;
                break;
            case M10P:
                leicaDeviceModel = LeicaDeviceModel.M10P;
                break;
            case M10D:
                leicaDeviceModel = LeicaDeviceModel.M10D;
                break;
            case M10M:
                leicaDeviceModel = LeicaDeviceModel.M10M;
                break;
            case M10R:
                leicaDeviceModel = LeicaDeviceModel.M10R;
                break;
            case M11:
                leicaDeviceModel = LeicaDeviceModel.M11;
                break;
            case M11M:
                leicaDeviceModel = LeicaDeviceModel.M11M;
                break;
            case Q:
                leicaDeviceModel = LeicaDeviceModel.Q;
                break;
            case Q2:
                leicaDeviceModel = LeicaDeviceModel.Q2;
                break;
            case Q2M:
                leicaDeviceModel = LeicaDeviceModel.Q2M;
                break;
            case WILSON:
                leicaDeviceModel = LeicaDeviceModel.WILSON;
                break;
            case T:
                leicaDeviceModel = LeicaDeviceModel.T;
                break;
            case TL:
                leicaDeviceModel = LeicaDeviceModel.TL;
                break;
            case TL2:
                leicaDeviceModel = LeicaDeviceModel.TL2;
                break;
            case CL:
                leicaDeviceModel = LeicaDeviceModel.CL;
                break;
            case DLUX:
                leicaDeviceModel = LeicaDeviceModel.DLUX;
                break;
            case DLUX7:
                leicaDeviceModel = LeicaDeviceModel.DLUX7;
                break;
            case VLUX:
                leicaDeviceModel = LeicaDeviceModel.VLUX;
                break;
            case VLUX5:
                leicaDeviceModel = LeicaDeviceModel.VLUX5;
                break;
            case CLUX:
                leicaDeviceModel = LeicaDeviceModel.CLUX;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return leicaDeviceModel;
    }

    /**
     * The result may be null; the deserializer returns it as it is.
     */
    public final LeicaDeviceModel resolve(String clearName) {
        i_2.f(clearName, "clearName");
        CameraModel cameraModel = this.obfuscatedCameraResolver.resolve(clearName);
        // This check comes before the switch because switching on a null enum throws
        // NullPointerException; a name with no camera model yields null.
        if (cameraModel != null) {
            return toLeicaDeviceModel(cameraModel);
        }
        return null;
    }

    /**
     * Bit 1 of defaultsMask chooses the default. With mask 1 the passed resolver, even a null one,
     * is ignored and a new camera resolver is built; with mask 0 it is used.
     */
    public LeicaDeviceModelResolver(ObfuscatedCameraResolver obfuscatedCameraResolver, int defaultsMask, e_2 marker) {
        this((defaultsMask & 1) != 0 ? new ObfuscatedCameraResolver() : obfuscatedCameraResolver);
    }
}
