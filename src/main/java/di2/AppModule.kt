/*
 * Registers one Koin singleton PrefsUserInfoStore from the Android context, injectable as
 * UserInfoStore.
 */
package di2

import auth.PrefsUserInfoStore
import auth.UserInfoStore
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.bind
import org.koin.dsl.module

internal val AppModule = module {
    single { PrefsUserInfoStore(androidContext()) } bind UserInfoStore::class
}
