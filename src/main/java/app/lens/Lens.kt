/*
 * Lists the lenses a camera can be set to by hand, split into an M-mount enum and an R-mount enum
 * that both implement the sealed Lens. Each entry holds the string resource of its title, and
 * getTitle hands that resource back. A Lens value is therefore always an entry of MLens or RLens.
 * ManualMLensMode and ManualRLensMode pass such an entry on as their TitledLens.
 */
package app.lens

import com.evrerex.oneleicaapp.R

/**
 * A lens that a camera can be set to by hand: an M-mount or an R-mount lens, each with its title.
 */
sealed interface Lens : TitledLens

/**
 * Kotlin gives ordinal and entries in declaration order, so inserting an entry shifts the ordinal
 * of every entry after it.
 */
enum class MLens(private val titleRes: Int) : Lens {
    M_MACRO_ADAPTER_M_UNIVERSAL_14652(R.string.lens_m_macro_adapter_m_universal_14652),
    M_21_F_2_8_11134(R.string.lens_m_21_f_2_8_11134),
    M_21_F_2_8_ASPH_11135_11897(R.string.lens_m_21_f_2_8_asph_11135_11897),
    M_24_F_2_8_11878_11898(R.string.lens_m_24_f_2_8_11878_11898),
    M_28_F_2_ASPH_11604(R.string.lens_m_28_f_2_asph_11604),
    M_28_F_2_8_11809(R.string.lens_m_28_f_2_8_11809),
    M_28_F_2_8_11804(R.string.lens_m_28_f_2_8_11804),
    M_28_F_2_8_ASPH_11606(R.string.lens_m_28_f_2_8_asph_11606),
    M_28_F_5_6_11695(R.string.lens_m_28_f_5_6_11695),
    M_35_F_1_4_11869_11870_11860(R.string.lens_m_35_f_1_4_11869_11870_11860),
    M_35_F_1_4_ASPH_11663_11874_11883(R.string.lens_m_35_f_1_4_asph_11663_11874_11883),
    M_35_F_1_4_ASPH_11873(R.string.lens_m_35_f_1_4_asph_11873),
    M_35_F_2_11310_11311(R.string.lens_m_35_f_2_11310_11311),
    M_35_F_2_ASPH_11879_11882(R.string.lens_m_35_f_2_asph_11879_11882),
    M_50_F_1_11821_11822(R.string.lens_m_50_f_1_11821_11822),
    M_50_F_1_2_11820(R.string.lens_m_50_f_1_2_11820),
    M_50_F_1_4_11868_11856_11114(R.string.lens_m_50_f_1_4_11868_11856_11114),
    M_50_F_1_4_ASPH_11891_11892(R.string.lens_m_50_f_1_4_asph_11891_11892),
    M_50_F_2_11817(R.string.lens_m_50_f_2_11817),
    M_50_F_2_11819_11825_11826_11816(R.string.lens_m_50_f_2_11819_11825_11826_11816),
    M_50_F_2_8_11831_11823_11824(R.string.lens_m_50_f_2_8_11831_11823_11824),
    M_75_F_1_4_11814_11815_11810(R.string.lens_m_75_f_1_4_11814_11815_11810),
    M_APO_75_F_2_ASPH_11637(R.string.lens_m_apo_75_f_2_asph_11637),
    M_90_F_2_11136_11137(R.string.lens_m_90_f_2_11136_11137),
    M_APO_90_F_2_ASPH_11884_11885(R.string.lens_m_apo_90_f_2_asph_11884_11885),
    M_90_F_2_8_11800(R.string.lens_m_90_f_2_8_11800),
    M_90_F_2_8_11807_11808(R.string.lens_m_90_f_2_8_11807_11808),
    M_90_F_4_11633_11634(R.string.lens_m_90_f_4_11633_11634),
    M_MACRO_ADAPTER_M_90_F_4_14409(R.string.lens_m_macro_adapter_m_90_f_4_14409),
    M_135_F_2_8_11829(R.string.lens_m_135_f_2_8_11829),
    M_APO_135_F_3_4_11889(R.string.lens_m_apo_135_f_3_4_11889),
    M_135_F_4_11851_11861(R.string.lens_m_135_f_4_11851_11861),
    /**
     * These three entries differ only in the MM part of their names, and each has its own title
     * resource, so each shows a separate title.
     */
    M_16_18_21_F_4_0_ASPH_16MM_11626(R.string.lens_m_16_18_21_f_4_0_asph_16mm_11626),
    M_16_18_21_F_4_0_ASPH_18MM_11626(R.string.lens_m_16_18_21_f_4_0_asph_18mm_11626),
    M_16_18_21_F_4_0_ASPH_21MM_11626(R.string.lens_m_16_18_21_f_4_0_asph_21mm_11626),
    /**
     * Like the three above, these three differ only in the MM part of their names and each has its
     * own title resource.
     */
    M_28_35_50_F_4_0_ASPH_28MM_11625(R.string.lens_m_28_35_50_f_4_0_asph_28mm_11625),
    M_28_35_50_F_4_0_ASPH_35MM_11625(R.string.lens_m_28_35_50_f_4_0_asph_35mm_11625),
    M_28_35_50_F_4_0_ASPH_50MM_11625(R.string.lens_m_28_35_50_f_4_0_asph_50mm_11625);

    /**
     * Returns the resource id, not the text; the caller still has to resolve it against the app's
     * resources to get the title.
     */
    override fun getTitle() = titleRes
}

/**
 * R-mount counterpart of MLens, with the same shape: one title resource per entry, and ordinals in
 * declaration order.
 */
enum class RLens(private val titleRes: Int) : Lens {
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

    /**
     * Like MLens.getTitle, gives back the entry's resource id, which still has to be resolved
     * before it can be shown.
     */
    override fun getTitle() = titleRes
}
