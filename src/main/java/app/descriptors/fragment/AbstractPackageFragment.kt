/*
 * Base package fragment tied to a module and a package name. It always reports O_2.J0 for f() and
 * passes itself to a visitor's D method.
 */
package app.descriptors.fragment

import Ge.A_2
import Ge.F_2
import Ge.O_2
import Ge.m_2
import He.g_2
import Je.n_2
import ef.c_2

abstract class AbstractPackageFragment(
    module: A_2,
    val packageFqName: c_2
) : n_2(module, g_2.a, packageFqName.g(), O_2.J0), F_2 {
    /**
     * Built once at construction and returned by toString.
     */
    val description = "package $packageFqName of $module"
    /**
     * Narrows the inherited result to A_2 and throws ClassCastException if the result is another
     * type.
     */
    final override fun m_3(): A_2 = super.m_3() as A_2
    override fun f(): O_2 = O_2.J0
    final override fun t(visitor: m_2, data: Any?): Any? = visitor.D(this, data)
    override fun toString() = description
}
