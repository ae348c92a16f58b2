package app.lookup

/**
 * The model names that the firmware server lists, as com.evrerex.firmwaredownload's
 * CameraModelResolver maps them.
 */
enum class LookupEntry {
    S, S3, SL, SL2, SL2S, M10, M10P, M10D, M10M, M10R, M11, M11M, M11P, M11D, PANDIA, Q, Q2, Q2M,
    Q3, Q343, T, TL, TL2, CL, DLUX, DLUX7, DLUX8, VLUX, VLUX5, CLUX, SL3, SOFORT2, SL3S, LEDA,
    ELARA, HIMALIA, PIERRE, CARPO, HELIKE, THYONE, IOCASTE, ANANKE, EIRENE,
}
