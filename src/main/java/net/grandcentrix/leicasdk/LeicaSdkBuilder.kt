package net.grandcentrix.leicasdk

import android.content.Context

import java.io.File
import java.io.FileNotFoundException
import java.util.HashMap
import java.util.HashSet

import net.grandcentrix.leicasdk.internal.LeicaSdkImpl
import net.grandcentrix.leicasdk.internal.OLSLog
import net.grandcentrix.leicasdk.logging.Logger
import net.grandcentrix.libleica.CameraModel
import net.grandcentrix.libleica.FeatureFlag

/**
 * To obtain a working instance of LeicaSdk, use this builder.
 *
 * You may call [setLogger] at any time before calling [build].
 */
class LeicaSdkBuilder private constructor(
    private val mContext: Context,
    private val mAppPath: String,
    private val mCachePath: String,
) {
    /**
     * Stays null and is passed to LeicaSdkImpl as null if setLogger is never called.
     */
    private var mLogger: Logger? = null
    /**
     * Both switches start true. The builder can only turn them off, never back on.
     */
    private var mIsMediaObjectInfoBackgroundLoadingEnabled = true
    private var mIsFirmwareCheckEnabled = true
    private var mFeatureFlags = HashMap<FeatureFlag, HashSet<CameraModel>>()

    /**
     * Sets a logging function to which diagnostic output is forwarded.
     */
    fun setLogger(logger: ((Int, String, String?) -> Unit)?): LeicaSdkBuilder {
        setLogger(object : Logger {
            override fun log(level: Int, tag: String, msg: String?) {
                // A null function still installs a Logger, so mLogger becomes non-null and every
                // message is dropped.
                logger?.invoke(level, tag, msg)
            }
        })
        return this
    }

    /**
     * Sets the logger to which diagnostic output is sent.
     *
     * [logger] cannot be null.
     */
    fun setLogger(logger: Logger): LeicaSdkBuilder {
        mLogger = logger
        return this
    }

    /**
     * Fails for a missing path, a regular file or a non-writable directory. All three raise the
     * same wrapped FileNotFoundException.
     */
    private fun checkWriteRestriction(path: String) {
        val folder = File(path)
        if (!folder.isDirectory || !folder.canWrite()) {
            // The unchecked wrapper means Java callers of build are not forced to catch it.
            throw RuntimeException(FileNotFoundException("Path does not exist: $path"))
        }
    }

    fun build(): LeicaSdk {
        // Paths are checked here rather than in newBuilder, so the folders only need to exist by
        // the time build runs.
        checkWriteRestriction(mAppPath)
        checkWriteRestriction(mCachePath)

        return LeicaSdkImpl(
            mContext, mLogger, mAppPath, mCachePath, mIsMediaObjectInfoBackgroundLoadingEnabled,
            mIsFirmwareCheckEnabled, mFeatureFlags
        ).also {
            OLSLog.d("LeicaSdkBuilder", "OneLeicaSDK ${it.versionNumber} initialized")
        }
    }

    /**
     * Switches to disable the firmware check.
     * Default behaviour is to run the check.
     *
     * @return A self reference for chaining.
     */
    fun disableFirmwareCheck(): LeicaSdkBuilder =
            apply { mIsFirmwareCheckEnabled = false }

    /**
     * Switches to disable background loading of media object information.
     *
     * Default behaviour is to load the information in background.
     *
     * @return A self reference for chaining.
     */
    fun disableMediaObjectInfoBackgroundLoading(): LeicaSdkBuilder =
        apply { mIsMediaObjectInfoBackgroundLoadingEnabled = false }

    /**
     * Set to enable certain feature flags
     *
     * @param featureFlags Map of FeatureFlag to set of CameraModels
     * @return A self reference for chaining.
     */
    fun setFeatureFlags(
        featureFlags: HashMap<FeatureFlag, HashSet<CameraModel>>
    ): LeicaSdkBuilder =
        apply {
            // The caller's map is kept by reference, so changes made to it before build are seen.
            mFeatureFlags = featureFlags
        }

    companion object {
        /**
         * This is the only way to get a builder, because the constructor is private.
         */
        fun newBuilder(
            context: Context,
            appPath: String,
            cachePath: String
        ): LeicaSdkBuilder =
            LeicaSdkBuilder(context, appPath, cachePath)
    }
}
