package app.zoom

/** The camera's digital zoom steps, as focal lengths in mm; the label is what the zoom menu shows. */
enum class DigitalZoom(val formattedLabel: String) {
    DIGITAL_ZOOM_28("28"),
    DIGITAL_ZOOM_35("35"),
    DIGITAL_ZOOM_43("43"),
    DIGITAL_ZOOM_50("50"),
    DIGITAL_ZOOM_60("60"),
    DIGITAL_ZOOM_75("75"),
    DIGITAL_ZOOM_90("90"),
    DIGITAL_ZOOM_120("120"),
    DIGITAL_ZOOM_150("150"),
}
