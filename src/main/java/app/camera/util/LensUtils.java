/*
 * Converts lens settings reported by the camera library into the app's lens constants, and reads a
 * whole character stream into a string. toLens is a pure lookup from a SettingValue to an MLens or
 * RLens constant. readStream drains a stream in chunks of up to 1024 characters. The two methods
 * share no state.
 */
package app.camera.util;

import app.lens.Lens;
import app.lens.MLens;
import app.lens.RLens;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import net.grandcentrix.libleica.SettingValue;

public abstract class LensUtils {

    /**
     * Maps each selected-lens SettingValue one-to-one onto the MLens or RLens constant with the
     * same suffix, and returns it as the common Lens type. A null value throws
     * NullPointerException, because the enum switch dereferences it.
     */
    public static Lens toLens(SettingValue value) {
        // A lens added to the library enum needs its own case here. Until it has one, it reaches
        // default and comes back as null instead of failing.
        switch (value) {
            case SELECTED_LENS_M_MACRO_ADAPTER_M_UNIVERSAL_14652:
                return MLens.M_MACRO_ADAPTER_M_UNIVERSAL_14652;
            case SELECTED_LENS_M_21_F_2_8_11134:
                return MLens.M_21_F_2_8_11134;
            case SELECTED_LENS_M_21_F_2_8_ASPH_11135_11897:
                return MLens.M_21_F_2_8_ASPH_11135_11897;
            case SELECTED_LENS_M_24_F_2_8_11878_11898:
                return MLens.M_24_F_2_8_11878_11898;
            case SELECTED_LENS_M_28_F_2_ASPH_11604:
                return MLens.M_28_F_2_ASPH_11604;
            case SELECTED_LENS_M_28_F_2_8_11809:
                return MLens.M_28_F_2_8_11809;
            case SELECTED_LENS_M_28_F_2_8_11804:
                return MLens.M_28_F_2_8_11804;
            case SELECTED_LENS_M_28_F_2_8_ASPH_11606:
                return MLens.M_28_F_2_8_ASPH_11606;
            case SELECTED_LENS_M_28_F_5_6_11695:
                return MLens.M_28_F_5_6_11695;
            case SELECTED_LENS_M_35_F_1_4_11869_11870_11860:
                return MLens.M_35_F_1_4_11869_11870_11860;
            case SELECTED_LENS_M_35_F_1_4_ASPH_11663_11874_11883:
                return MLens.M_35_F_1_4_ASPH_11663_11874_11883;
            case SELECTED_LENS_M_35_F_1_4_ASPH_11873:
                return MLens.M_35_F_1_4_ASPH_11873;
            case SELECTED_LENS_M_35_F_2_11310_11311:
                return MLens.M_35_F_2_11310_11311;
            case SELECTED_LENS_M_35_F_2_ASPH_11879_11882:
                return MLens.M_35_F_2_ASPH_11879_11882;
            case SELECTED_LENS_M_50_F_1_11821_11822:
                return MLens.M_50_F_1_11821_11822;
            case SELECTED_LENS_M_50_F_1_2_11820:
                return MLens.M_50_F_1_2_11820;
            case SELECTED_LENS_M_50_F_1_4_11868_11856_11114:
                return MLens.M_50_F_1_4_11868_11856_11114;
            case SELECTED_LENS_M_50_F_1_4_ASPH_11891_11892:
                return MLens.M_50_F_1_4_ASPH_11891_11892;
            case SELECTED_LENS_M_50_F_2_11817:
                return MLens.M_50_F_2_11817;
            case SELECTED_LENS_M_50_F_2_11819_11825_11826_11816:
                return MLens.M_50_F_2_11819_11825_11826_11816;
            case SELECTED_LENS_M_50_F_2_8_11831_11823_11824:
                return MLens.M_50_F_2_8_11831_11823_11824;
            case SELECTED_LENS_M_75_F_1_4_11814_11815_11810:
                return MLens.M_75_F_1_4_11814_11815_11810;
            case SELECTED_LENS_M_APO_75_F_2_ASPH_11637:
                return MLens.M_APO_75_F_2_ASPH_11637;
            case SELECTED_LENS_M_90_F_2_11136_11137:
                return MLens.M_90_F_2_11136_11137;
            case SELECTED_LENS_M_APO_90_F_2_ASPH_11884_11885:
                return MLens.M_APO_90_F_2_ASPH_11884_11885;
            case SELECTED_LENS_M_90_F_2_8_11800:
                return MLens.M_90_F_2_8_11800;
            case SELECTED_LENS_M_90_F_2_8_11807_11808:
                return MLens.M_90_F_2_8_11807_11808;
            case SELECTED_LENS_M_90_F_4_11633_11634:
                return MLens.M_90_F_4_11633_11634;
            case SELECTED_LENS_M_MACRO_ADAPTER_M_90_F_4_14409:
                return MLens.M_MACRO_ADAPTER_M_90_F_4_14409;
            case SELECTED_LENS_M_135_F_2_8_11829:
                return MLens.M_135_F_2_8_11829;
            case SELECTED_LENS_M_APO_135_F_3_4_11889:
                return MLens.M_APO_135_F_3_4_11889;
            case SELECTED_LENS_M_135_F_4_11851_11861:
                return MLens.M_135_F_4_11851_11861;
            // Multi-focal-length lenses get one case per focal length, each mapped to its own
            // constant even though the trailing number is shared; for example, 16MM, 18MM and 21MM
            // all end in 11626.
            case SELECTED_LENS_M_16_18_21_F_4_0_ASPH_16MM_11626:
                return MLens.M_16_18_21_F_4_0_ASPH_16MM_11626;
            case SELECTED_LENS_M_16_18_21_F_4_0_ASPH_18MM_11626:
                return MLens.M_16_18_21_F_4_0_ASPH_18MM_11626;
            case SELECTED_LENS_M_16_18_21_F_4_0_ASPH_21MM_11626:
                return MLens.M_16_18_21_F_4_0_ASPH_21MM_11626;
            case SELECTED_LENS_M_28_35_50_F_4_0_ASPH_28MM_11625:
                return MLens.M_28_35_50_F_4_0_ASPH_28MM_11625;
            case SELECTED_LENS_M_28_35_50_F_4_0_ASPH_35MM_11625:
                return MLens.M_28_35_50_F_4_0_ASPH_35MM_11625;
            case SELECTED_LENS_M_28_35_50_F_4_0_ASPH_50MM_11625:
                return MLens.M_28_35_50_F_4_0_ASPH_50MM_11625;
            // From here on, every case returns an RLens, including the adapter entry, so a caller
            // can tell the mount by the concrete type of the result.
            case SELECTED_LENS_R_R_ADAPTER_M:
                return RLens.R_R_ADAPTER_M;
            case SELECTED_LENS_R_15_F_2_8_ASPH_R_11326:
                return RLens.R_15_F_2_8_ASPH_R_11326;
            case SELECTED_LENS_R_19_F_2_8_R_II_11258_11329:
                return RLens.R_19_F_2_8_R_II_11258_11329;
            case SELECTED_LENS_R_28_F_2_8_R_11259_11333:
                return RLens.R_28_F_2_8_R_11259_11333;
            case SELECTED_LENS_R_35_F_1_4_R_11144_11337:
                return RLens.R_35_F_1_4_R_11144_11337;
            case SELECTED_LENS_R_35_F_2_R_11115_11339:
                return RLens.R_35_F_2_R_11115_11339;
            case SELECTED_LENS_R_50_F_2_R_11216_11345:
                return RLens.R_50_F_2_R_11216_11345;
            case SELECTED_LENS_R_50_F_1_4_R_II_11344:
                return RLens.R_50_F_1_4_R_II_11344;
            case SELECTED_LENS_R_60_F_2_8_R_11253_11347:
                return RLens.R_60_F_2_8_R_11253_11347;
            case SELECTED_LENS_R_80_F_1_4_R_11881_11349:
                return RLens.R_80_F_1_4_R_11881_11349;
            case SELECTED_LENS_R_APO_90_F_2_ASPH_R_11350:
                return RLens.R_APO_90_F_2_ASPH_R_11350;
            case SELECTED_LENS_R_APO_100_F_2_8_R_11210_11352:
                return RLens.R_APO_100_F_2_8_R_11210_11352;
            case SELECTED_LENS_R_APO_180_F_3_4_R_11242_11358:
                return RLens.R_APO_180_F_3_4_R_11242_11358;
            case SELECTED_LENS_R_APO_180_F_2_8_R_11357:
                return RLens.R_APO_180_F_2_8_R_11357;
            case SELECTED_LENS_R_APO_180_F_2_R_11354_11271:
                return RLens.R_APO_180_F_2_R_11354_11271;
            case SELECTED_LENS_R_APO_280_F_4_R_11261_11360:
                return RLens.R_APO_280_F_4_R_11261_11360;
            case SELECTED_LENS_R_21_35_F_3_5_4_ASPH_R_11274:
                return RLens.R_21_35_F_3_5_4_ASPH_R_11274;
            case SELECTED_LENS_R_28_70_F_3_5_4_5_R_11265_11364:
                return RLens.R_28_70_F_3_5_4_5_R_11265_11364;
            case SELECTED_LENS_R_35_70_F_4_R_11277:
                return RLens.R_35_70_F_4_R_11277;
            case SELECTED_LENS_R_28_90_F_2_8_4_5_ASPH_R_11365:
                return RLens.R_28_90_F_2_8_4_5_ASPH_R_11365;
            case SELECTED_LENS_R_APO_70_180_F_2_8_R_11267_11279:
                return RLens.R_APO_70_180_F_2_8_R_11267_11279;
            case SELECTED_LENS_R_80_200_F_4_R_11280_11281:
                return RLens.R_80_200_F_4_R_11280_11281;
            // Every SettingValue not listed above, including any non-lens setting, yields null, so
            // callers must check for null before using the result.
            default:
                return null;
        }
    }

    /**
     * Reads until end of stream and returns everything as one string; an empty stream gives an
     * empty string. The stream is never closed here, so the caller keeps ownership of it and must
     * close it.
     */
    public static String readStream(InputStream input) throws IOException {
        // A null stream is rejected with an IOException rather than a NullPointerException, so
        // callers that already handle read failures also cover this case.
        if (input == null) {
            throw new IOException("Input stream must not be null");
        }
        // InputStreamReader without an explicit charset decodes bytes with the platform default
        // charset, so the same bytes can give different text on different platforms.
        BufferedReader reader = new BufferedReader(new InputStreamReader(input));
        // Each read fills at most 1024 chars. A 2500-char stream could, for example, arrive as
        // reads of 1024, 1024 and 452 before read returns -1.
        char[] read = new char[1024];
        StringBuilder json = new StringBuilder();
        // The loop body is empty because the update clause does the work. It appends only the
        // length chars just read, so chars left in the buffer from a longer earlier read are never
        // copied.
        for (int length; (length = reader.read(read)) != -1; json.append(read, 0, length)) {
        }
        return json.toString();
    }
}
