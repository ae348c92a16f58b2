/*
 * Works out which camera models the app offers. A fixed list of twelve models is treated as hidden
 * by default, and remote config flags release them. The constructor builds that default list once;
 * availableModels copies it on each call, drops every model whose flag is on, and removes what
 * remains from all CameraModel entries.
 */
package app.camera.settings3;

import app.sso.SsoGate;
import camera.CameraModel;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public final class CameraModelFilter {
    public final SsoGate preferences;
    public final List models;

    public CameraModelFilter(SsoGate preferences) {
        this.preferences = preferences;
        // The default excluded set is UNKNOWN plus eleven Leica models. UNKNOWN has no flag in
        // availableModels, so it never appears in the result.
        CameraModel[] cameraModelArr = new CameraModel[12];
        cameraModelArr[0] = CameraModel.UNKNOWN;
        cameraModelArr[1] = CameraModel.LEICA_PANDIA;
        cameraModelArr[2] = CameraModel.LEICA_LEDA;
        cameraModelArr[3] = CameraModel.LEICA_ELARA;
        cameraModelArr[4] = CameraModel.LEICA_HIMALIA;
        cameraModelArr[5] = CameraModel.LEICA_PIERRE;
        cameraModelArr[6] = CameraModel.LEICA_CARPO;
        cameraModelArr[7] = CameraModel.LEICA_HELIKE;
        cameraModelArr[8] = CameraModel.LEICA_THYONE;
        cameraModelArr[9] = CameraModel.LEICA_IOCASTE;
        cameraModelArr[10] = CameraModel.LEICA_ANANKE;
        cameraModelArr[11] = CameraModel.LEICA_EIRENE;
        // Arrays.asList gives a fixed-size list, so removing from it directly would throw
        // UnsupportedOperationException. That is why availableModels copies it into an ArrayList
        // before removing entries.
        this.models = Arrays.asList(cameraModelArr);
    }

    /**
     * Worked example: with only pandia_available and leda_available true, LeicaPandia and Leda
     * leave the excluded list. The result is every other CameraModel entry the constructor did
     * not list, plus LeicaPandia and Leda.
     */
    public final List availableModels() {
        List allModels = CameraModel.getEntries();
        // models whose remote flag is set are dropped from the excluded list; the rest are taken out of all models
        List builder = new ArrayList(this.models);
        // Each flag is read at call time from the currently active remote config values. A key
        // that is not set reads as false and keeps its model hidden.
        FirebaseRemoteConfig remoteConfig = this.preferences.remoteConfig;
        if (remoteConfig.getBoolean("pandia_available")) {
            builder.remove(CameraModel.LEICA_PANDIA);
        }
        if (remoteConfig.getBoolean("leda_available")) {
            builder.remove(CameraModel.LEICA_LEDA);
        }
        if (remoteConfig.getBoolean("elara_available")) {
            builder.remove(CameraModel.LEICA_ELARA);
        }
        if (remoteConfig.getBoolean("himalia_available")) {
            builder.remove(CameraModel.LEICA_HIMALIA);
        }
        if (remoteConfig.getBoolean("pierre_available")) {
            builder.remove(CameraModel.LEICA_PIERRE);
        }
        if (remoteConfig.getBoolean("carpo_available")) {
            builder.remove(CameraModel.LEICA_CARPO);
        }
        if (remoteConfig.getBoolean("helike_available")) {
            builder.remove(CameraModel.LEICA_HELIKE);
        }
        if (remoteConfig.getBoolean("thyone_available")) {
            builder.remove(CameraModel.LEICA_THYONE);
        }
        if (remoteConfig.getBoolean("iocaste_available")) {
            builder.remove(CameraModel.LEICA_IOCASTE);
        }
        if (remoteConfig.getBoolean("ananke_available")) {
            builder.remove(CameraModel.LEICA_ANANKE);
        }
        if (remoteConfig.getBoolean("eirene_available")) {
            builder.remove(CameraModel.LEICA_EIRENE);
        }
        List excludedModels = builder;
        List available = new ArrayList(allModels);
        // Wrapping the excluded list in a HashSet makes each lookup during removeAll constant
        // time. The models that remain keep the order of CameraModel.getEntries.
        available.removeAll(new HashSet(excludedModels));
        return available;
    }
}
