/*
 * Helpers that turn a Validator result into an optional message and that build lazy holders by
 * thread-safety mode.
 */
package app.util2

import app.camera.sheet.Validator
import app.di4.LazyHolder
import app.di4.LazyMode
import app.di4.PublicationLazyImpl
import app.di4.SynchronizedLazyImpl
import app.di4.UnsafeLazyImpl
import app.util.validation.ValidationInput

fun Validator.validationMessage(input: ValidationInput): String? =
    if (isValid(input)) null else message()

fun <T> lazy(mode: LazyMode, initializer: () -> T): LazyHolder<T> =
    when (mode) {
        LazyMode.SYNCHRONIZED -> SynchronizedLazyImpl(initializer)
        LazyMode.PUBLICATION -> PublicationLazyImpl(initializer)
        LazyMode.NONE -> UnsafeLazyImpl(initializer)
    }

fun <T> lazy(initializer: () -> T): SynchronizedLazyImpl<T> = SynchronizedLazyImpl(initializer)
