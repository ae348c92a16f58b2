package com.evrerex.oneleicaapp.settings.camera.obvaRen.data

/** Which lenses the manual lens selection offers: M-mount or R-mount. */
enum class ManualSelectionType {
    ManualM,
    ManualR,
}
