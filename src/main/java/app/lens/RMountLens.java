package app.lens;

import com.evrerex.oneleicaapp.R;

/**
 * The R-mount lenses that a camera can be set to by hand, each with its title.
 */
public enum RMountLens implements TitledLens {
    R_R_ADAPTER_M(R.string.lens_r_r_adapter_m),
    R_15_F_2_8_ASPH_R_11326(R.string.lens_r_15_f_2_8_asph_r_11326),
    R_19_F_2_8_R_II_11258_11329(R.string.lens_r_19_f_2_8_r_ii_11258_11329),
    R_28_F_2_8_R_11259_11333(R.string.lens_r_28_f_2_8_r_11259_11333),
    R_35_F_1_4_R_11144_11337(R.string.lens_r_35_f_1_4_r_11144_11337),
    R_35_F_2_R_11115_11339(R.string.lens_r_35_f_2_r_11115_11339),
    R_50_F_2_R_11216_11345(R.string.lens_r_50_f_2_r_11216_11345),
    R_50_F_1_4_R_II_11344(R.string.lens_r_50_f_1_4_r_ii_11344),
    R_60_F_2_8_R_11253_11347(R.string.lens_r_60_f_2_8_r_11253_11347),
    R_80_F_1_4_R_11881_11349(R.string.lens_r_80_f_1_4_r_11881_11349),
    R_APO_90_F_2_ASPH_R_11350(R.string.lens_r_apo_90_f_2_asph_r_11350),
    R_APO_100_F_2_8_R_11210_11352(R.string.lens_r_apo_100_f_2_8_r_11210_11352),
    R_APO_180_F_3_4_R_11242_11358(R.string.lens_r_apo_180_f_3_4_r_11242_11358),
    R_APO_180_F_2_8_R_11357(R.string.lens_r_apo_180_f_2_8_r_11357),
    R_APO_180_F_2_R_11354_11271(R.string.lens_r_apo_180_f_2_r_11354_11271),
    R_APO_280_F_4_R_11261_11360(R.string.lens_r_apo_280_f_4_r_11261_11360),
    R_21_35_F_3_5_4_ASPH_R_11274(R.string.lens_r_21_35_f_3_5_4_asph_r_11274),
    R_28_70_F_3_5_4_5_R_11265_11364(R.string.lens_r_28_70_f_3_5_4_5_r_11265_11364),
    R_35_70_F_4_R_11277(R.string.lens_r_35_70_f_4_r_11277),
    R_28_90_F_2_8_4_5_ASPH_R_11365(R.string.lens_r_28_90_f_2_8_4_5_asph_r_11365),
    R_APO_70_180_F_2_8_R_11267_11279(R.string.lens_r_apo_70_180_f_2_8_r_11267_11279),
    R_80_200_F_4_R_11280_11281(R.string.lens_r_80_200_f_4_r_11280_11281);

    private final int title;

    RMountLens(int title) {
        this.title = title;
    }

    @Override
    public int getTitle() {
        return title;
    }
}
