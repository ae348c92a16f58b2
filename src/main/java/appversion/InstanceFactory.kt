/*
 * Singleton function object that returns a new ProvidedInstance on each call.
 */
package appversion

import provided.ProvidedInstance

object InstanceFactory : () -> ProvidedInstance {
    override fun invoke(): ProvidedInstance = ProvidedInstance()
}
