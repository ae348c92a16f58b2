/*
 * Names the Connected scope with its data-object string form, "Connected".
 */
package com.evrerex.oneleicaapp.di

object Scopes {
    data object Connected {
        val name: String
            get() = toString()
    }
}
