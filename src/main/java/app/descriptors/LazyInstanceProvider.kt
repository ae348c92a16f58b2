package app.descriptors

import kotlin.jvm.internal.Lambda

// Resolves the lazily created instance held by De.e_2.
internal object LazyInstanceProvider : Lambda<De.e_2>(0), Function0<De.e_2> {
    /**
     * Each call returns whatever De.e_2.f.value currently holds.
     */
    override fun invoke(): De.e_2 = De.e_2.f.value
}
