package app.camera.settings3;

import app.collections2.ListFactory;
import app.collections2.ListUtils;
import app.enums.EnumEntriesList;
import app.sso.SsoGate;
import app.util2.CollectionUtils;
import builders.ListBuilder;
import config.RemoteConfig;

import java.util.List;

public final class CameraModelFilter {
    public final SsoGate preferences;
    /**
     * Models excluded by default. Each one becomes available only when its remote flag is true.
     */
    public final List models;

    public CameraModelFilter(SsoGate preferences) {
        this.preferences = preferences;
        // Unknown has no remote flag, so it is always excluded.
        CameraModel2[] cameraModelArr = new CameraModel2[12];
        cameraModelArr[0] = CameraModel2.Unknown;
        cameraModelArr[1] = CameraModel2.LeicaPandia;
        cameraModelArr[2] = CameraModel2.Leda;
        cameraModelArr[3] = CameraModel2.Elara;
        cameraModelArr[4] = CameraModel2.Himalia;
        cameraModelArr[5] = CameraModel2.Pierre;
        cameraModelArr[6] = CameraModel2.LeicaCarpo;
        cameraModelArr[7] = CameraModel2.LeicaHelike;
        cameraModelArr[8] = CameraModel2.Thyone;
        cameraModelArr[9] = CameraModel2.Iocaste;
        cameraModelArr[10] = CameraModel2.LeicaAnanke;
        cameraModelArr[11] = CameraModel2.LeicaEirene;
        this.models = ListFactory.listOf(cameraModelArr);
    }

    /**
     * Worked example: with only pandia_available and leda_available true, LeicaPandia and Leda
     * leave the excluded list. The result is every other CameraModel2 entry the constructor did
     * not list, plus LeicaPandia and Leda.
     */
    public final List availableModels() {
        EnumEntriesList allModels = CameraModel2.ENTRIES;
        // models whose remote flag is set are dropped from the excluded list; the rest are taken out of all models
        ListBuilder builder = CollectionUtils.newListBuilder();
        builder.addAll(this.models);
        RemoteConfig remoteConfig = this.preferences.remoteConfig;
        // A missing or false flag keeps the model excluded.
        if (remoteConfig.getBoolean("pandia_available")) {
            builder.remove(CameraModel2.LeicaPandia);
        }
        if (remoteConfig.getBoolean("leda_available")) {
            builder.remove(CameraModel2.Leda);
        }
        if (remoteConfig.getBoolean("elara_available")) {
            builder.remove(CameraModel2.Elara);
        }
        if (remoteConfig.getBoolean("himalia_available")) {
            builder.remove(CameraModel2.Himalia);
        }
        if (remoteConfig.getBoolean("pierre_available")) {
            builder.remove(CameraModel2.Pierre);
        }
        if (remoteConfig.getBoolean("carpo_available")) {
            builder.remove(CameraModel2.LeicaCarpo);
        }
        if (remoteConfig.getBoolean("helike_available")) {
            builder.remove(CameraModel2.LeicaHelike);
        }
        if (remoteConfig.getBoolean("thyone_available")) {
            builder.remove(CameraModel2.Thyone);
        }
        if (remoteConfig.getBoolean("iocaste_available")) {
            builder.remove(CameraModel2.Iocaste);
        }
        if (remoteConfig.getBoolean("ananke_available")) {
            builder.remove(CameraModel2.LeicaAnanke);
        }
        if (remoteConfig.getBoolean("eirene_available")) {
            builder.remove(CameraModel2.LeicaEirene);
        }
        List excludedModels = CollectionUtils.buildImmutableList(builder);
        // The result follows ENTRIES declaration order, not the order of the list above.
        return ListUtils.minusAll(allModels, (Iterable) ListUtils.toSet(excludedModels));
    }
}
