package app.licenses

import android.content.Context

/** Gives LicenseRepository the context whose assets it reads. */
class AssetReader(val context: Context)
