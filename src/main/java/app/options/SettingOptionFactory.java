package app.options;

import app.camera.settings3.SettingValueRes;
import kotlin.Pair;
import net.grandcentrix.libleica.SettingValue;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the entries of SettingOptions' label maps.
 */
public final class SettingOptionFactory {

    private SettingOptionFactory() {
    }

    /** A value shown by its label alone, without an icon. */
    public static Pair<SettingValue, SettingValueRes> option(int label, SettingValue value) {
        return new Pair<>(value, new SettingValueRes(label, null));
    }

    /** The entries of labels whose value belongs to one setting, named by its prefix. */
    public static LinkedHashMap<SettingValue, SettingValueRes> optionsOf(Map<SettingValue, SettingValueRes> labels, String prefix) {
        LinkedHashMap<SettingValue, SettingValueRes> options = new LinkedHashMap<>();
        for (Map.Entry<SettingValue, SettingValueRes> entry : labels.entrySet()) {
            if (entry.getKey().name().startsWith(prefix)) {
                options.put(entry.getKey(), entry.getValue());
            }
        }
        return options;
    }
}
