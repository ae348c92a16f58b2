/*
 * Resolves an AuthManager on demand. It stores an Android component, a qualifier and a parameters
 * object, and each invoke passes the component to a lookup helper that is asked for the
 * AuthManager type. UserInfoActivity builds one with a null qualifier and null parameters.
 */
package com.evrerex.oneleicaapp.settings;

import android.content.ComponentCallbacks;

import com.evrerex.oneleicaapp.login.AuthManager;

import kotlin.b0.b.a;
import kotlin.b0.c.l;
import kotlin.b0.c.r;

public final class AuthManagerProvider extends l implements a {
    final ComponentCallbacks $this_inject;
    final a $parameters;
    final j.a.b.j.a qualifier;

    public AuthManagerProvider(ComponentCallbacks componentCallbacks, j.a.b.j.a qualifier, a aVar) {
        super(0);
        this.$this_inject = componentCallbacks;
        this.qualifier = qualifier;
        this.$parameters = aVar;
    }

    @Override
    public final Object invoke() {
        ComponentCallbacks componentCallbacks = this.$this_inject;
        return j.a.a.a.a.a.a(componentCallbacks).c(r.b(AuthManager.class), this.qualifier, this.$parameters);
    }
}
