/*
 * Points the Amplitude context's storage and intercept storage at stores built from the identity
 * context. It then builds one IdentityStorageContext from the configuration, storage directory and
 * logger, and hands that context to the identity storage provider and to
 * identityContext.setUpIdentity. It returns true once all steps complete.
 */
package analytics2

import amplitude.AmplitudeContext
import com.amplitude.android.Configuration
import identity.IdentityStorageContext

class AmplitudeIdentitySetup(
    private val amplitudeContext: AmplitudeContext,
    private val identityContext: AmplitudeContext
) {
    suspend operator fun invoke(): Boolean {
        val configuration = amplitudeContext.configuration
        amplitudeContext.storage = configuration.storageProvider.getStorage(identityContext)
        amplitudeContext.interceptStorage = configuration.interceptStorageProvider.getStorage(identityContext)
        // Precondition: the configuration must be the Android Configuration, because this cast is
        // unchecked.
        val storageDirectory = (configuration as Configuration).getStorageDirectory()
        val logger = configuration.loggerProvider.getLogger(amplitudeContext)
        val context = IdentityStorageContext(
            configuration.apiKey,
            configuration.instanceName,
            configuration.identityStorageProvider,
            storageDirectory,
            "identity",
            logger
        )
        amplitudeContext.identityStorage = configuration.identityStorageProvider.getIdentityStorage(context)
        identityContext.setUpIdentity(context)
        return true
    }
}
