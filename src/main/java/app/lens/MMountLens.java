package app.lens;

import com.evrerex.oneleicaapp.R;

/**
 * The M-mount lenses that a camera can be set to by hand, each with its title.
 */
public enum MMountLens implements TitledLens {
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
    M_16_18_21_F_4_0_ASPH_16MM_11626(R.string.lens_m_16_18_21_f_4_0_asph_16mm_11626),
    M_16_18_21_F_4_0_ASPH_18MM_11626(R.string.lens_m_16_18_21_f_4_0_asph_18mm_11626),
    M_16_18_21_F_4_0_ASPH_21MM_11626(R.string.lens_m_16_18_21_f_4_0_asph_21mm_11626),
    M_28_35_50_F_4_0_ASPH_28MM_11625(R.string.lens_m_28_35_50_f_4_0_asph_28mm_11625),
    M_28_35_50_F_4_0_ASPH_35MM_11625(R.string.lens_m_28_35_50_f_4_0_asph_35mm_11625),
    M_28_35_50_F_4_0_ASPH_50MM_11625(R.string.lens_m_28_35_50_f_4_0_asph_50mm_11625);

    private final int title;

    MMountLens(int title) {
        this.title = title;
    }

    @Override
    public int getTitle() {
        return title;
    }
}
