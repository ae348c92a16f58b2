/*
 * Invoke casts d to a type chosen by kind and passes it the argument, cast to match. Kinds 0 and 2
 * make the same call, and every kind returns Unit; the constructor arguments go straight to the
 * superclass.
 */
package app.location

import Rf.u_2

import l1.m_2

class SuspendFunctionAdapter(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    @JvmField val kind: Int,
) : kotlin.jvm.internal.a_2(arity, flags, owner, receiver, name, signature), (Any?) -> Any? {
    override fun invoke(value: Any?): Any {
        when (kind) {
            0 -> (d as u_2).s(value as LocationData)
            1 -> (d as u_2).f(value as Throwable?)
            2 -> (d as u_2).s(value as LocationData)
            3 -> (d as x0.d_2).b(value as m_2)
            else -> (d as Yd.b_2).C(value as List<*>)
        }
        return Unit
    }
}
