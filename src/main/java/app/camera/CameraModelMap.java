/*
 * Builds a lookup table whose keys are camera models or camera types and whose values are either
 * the shared ResetFiltersClicked.INSTANCE or a TabLayoutHost made from a dotted numeric string.
 * The kind code passed to the constructor decides which table buildMap returns. Kinds 0 and 2 key
 * by CameraModel2, kinds 1 and 3 key by CameraType, and any other kind maps a fixed list of
 * CameraModel2 values to the singleton. buildMap overrides a PrintSession method, and its default
 * branch builds a new LinkedHashMap on every call.
 */
package app.camera;

import models.CameraModel2;

import devices.CameraType;

import resources.PrintSession;
import resources.ResetFiltersClicked;
import resources.TabLayoutHost;

import core.Pair2;

import app.collections2.ListFactory;
import app.collections2.CollectionUtils;
import app.collections2.LogMapsKt;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class CameraModelMap extends PrintSession {
    /**
     * Selects the table buildMap returns: 0 to 3 each pick a fixed table, and any other value,
     * negatives included, falls to the default branch. It is final, so one instance always returns
     * the same shape of table.
     */
    public final int kind;

    public CameraModelMap(int kind) {
        super();
        this.kind = kind;
    }

    @Override
    public final Map buildMap() {
        switch (this.kind) {
            case 0:
                // Kind 0 has five CameraModel2 keys, and every one maps to the same singleton
                // value.
                return LogMapsKt.mapOfPairsOrEmpty(new Pair2(CameraModel2.LeicaM11, ResetFiltersClicked.INSTANCE), new Pair2(CameraModel2.M11M, ResetFiltersClicked.INSTANCE), new Pair2(CameraModel2.M11P, ResetFiltersClicked.INSTANCE), new Pair2(CameraModel2.M11D, ResetFiltersClicked.INSTANCE), new Pair2(CameraModel2.LeicaPandia, ResetFiltersClicked.INSTANCE));
            case 1:
                // Kind 1 has fifteen CameraType entries. Seven of them map to a TabLayoutHost
                // (both M11 variants plus M11, both Q2 and both SL2 types), and the other eight
                // map to the singleton.
                return LogMapsKt.mapOfPairsOrEmpty(new Pair2(CameraType.LEICA_M11, new TabLayoutHost("1.6")), new Pair2(CameraType.LEICA_M11_M, new TabLayoutHost("1.1")), new Pair2(CameraType.LEICA_M11_P, new TabLayoutHost("1.6")), new Pair2(CameraType.LEICA_M11_D, ResetFiltersClicked.INSTANCE), new Pair2(CameraType.LEICA_PANDIA, ResetFiltersClicked.INSTANCE), new Pair2(CameraType.LEICA_Q2, new TabLayoutHost("4.0")), new Pair2(CameraType.LEICA_Q2_M, new TabLayoutHost("2.0")), new Pair2(CameraType.LEICA_Q3, ResetFiltersClicked.INSTANCE), new Pair2(CameraType.LEICA_Q343, ResetFiltersClicked.INSTANCE), new Pair2(CameraType.LEICA_SL2, new TabLayoutHost("4.0")), new Pair2(CameraType.LEICA_SL2_S, new TabLayoutHost("3.0")), new Pair2(CameraType.LEICA_SL3, ResetFiltersClicked.INSTANCE), new Pair2(CameraType.LEICA_DLUX_8, ResetFiltersClicked.INSTANCE), new Pair2(CameraType.LEICA_SL3S, ResetFiltersClicked.INSTANCE), new Pair2(CameraType.LEICA_HIMALIA, ResetFiltersClicked.INSTANCE));
            case 2:
                // Kind 2 has ten CameraModel2 entries. LeicaM11, M11P, SL3, Q3, Q343 and SL3S get
                // a TabLayoutHost, and the remaining four get the singleton.
                return LogMapsKt.mapOfPairsOrEmpty(new Pair2(CameraModel2.LeicaM11, new TabLayoutHost("1.4.0.0")), new Pair2(CameraModel2.M11M, ResetFiltersClicked.INSTANCE), new Pair2(CameraModel2.M11P, new TabLayoutHost("1.4.0.0")), new Pair2(CameraModel2.M11D, ResetFiltersClicked.INSTANCE), new Pair2(CameraModel2.LeicaPandia, ResetFiltersClicked.INSTANCE), new Pair2(CameraModel2.SL3, new TabLayoutHost("1.8.2")), new Pair2(CameraModel2.Q3, new TabLayoutHost("2.8.2")), new Pair2(CameraModel2.Q343, new TabLayoutHost("2.8.2")), new Pair2(CameraModel2.SL3S, new TabLayoutHost("1.8.2")), new Pair2(CameraModel2.Himalia, ResetFiltersClicked.INSTANCE));
            case 3:
                // Kind 3 uses the same ten cameras as kind 2, expressed as CameraType. Unlike kind
                // 2, LEICA_M11 and LEICA_M11_P map to the singleton here, so only the Q3, Q343,
                // SL3 and SL3S types carry a string.
                return LogMapsKt.mapOfPairsOrEmpty(new Pair2(CameraType.LEICA_M11, ResetFiltersClicked.INSTANCE), new Pair2(CameraType.LEICA_M11_M, ResetFiltersClicked.INSTANCE), new Pair2(CameraType.LEICA_M11_P, ResetFiltersClicked.INSTANCE), new Pair2(CameraType.LEICA_M11_D, ResetFiltersClicked.INSTANCE), new Pair2(CameraType.LEICA_PANDIA, ResetFiltersClicked.INSTANCE), new Pair2(CameraType.LEICA_Q3, new TabLayoutHost("2.8.2")), new Pair2(CameraType.LEICA_Q343, new TabLayoutHost("2.8.2")), new Pair2(CameraType.LEICA_SL3S, new TabLayoutHost("1.8.2")), new Pair2(CameraType.LEICA_SL3, new TabLayoutHost("1.8.2")), new Pair2(CameraType.LEICA_HIMALIA, ResetFiltersClicked.INSTANCE));
            default:
                // The fallback list holds twenty-two models. It is the only table that includes
                // the M10 family, CL and TL2.
                Iterable<CameraModel2> iterable = ListFactory.fromArray(new CameraModel2[]{CameraModel2.LeicaM10, CameraModel2.M10P, CameraModel2.M10R, CameraModel2.M10M, CameraModel2.M10D, CameraModel2.LeicaM11, CameraModel2.M11M, CameraModel2.M11P, CameraModel2.M11D, CameraModel2.LeicaPandia, CameraModel2.Q2, CameraModel2.Q2M, CameraModel2.Q3, CameraModel2.Q343, CameraModel2.SL2, CameraModel2.SL2S, CameraModel2.CL, CameraModel2.TL2, CameraModel2.SL3, CameraModel2.LeicaDLux8, CameraModel2.SL3S, CameraModel2.Himalia});
                // The initial capacity comes from mapCapacity applied to sizeOrDefault(iterable,
                // 10), with a floor of 16. It only affects rehashing, never the contents. The same
                // expression is evaluated twice, once for the comparison and once for the value.
                LinkedHashMap result = new LinkedHashMap(LogMapsKt.mapCapacity(CollectionUtils.sizeOrDefault(iterable, 10)) < 16 ? 16 : LogMapsKt.mapCapacity(CollectionUtils.sizeOrDefault(iterable, 10)));
                Iterator<CameraModel2> iterator = iterable.iterator();
                // LinkedHashMap keeps insertion order, so iterating the result follows the array
                // order. A repeated model would overwrite its earlier entry without changing its
                // position.
                while (iterator.hasNext()) {
                    CameraModel2 model = iterator.next();
                    result.put(model, ResetFiltersClicked.INSTANCE);
                }
                return result;
        }
    }
}
