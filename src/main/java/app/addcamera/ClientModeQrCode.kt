package app.addcamera

/** A scanned client-mode QR code ("DEVICE-NAME:..."), which the wizard answers with a dialog. */
data object ClientModeQrCode
