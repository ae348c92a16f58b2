package app.util2

/**
 * Converts iterables and collections into Nf.c_2, Kf.c_2, Kf.d_2 and Lf.b_2 values. The as/to
 * functions return the argument cast when it already has the target type, then try a second
 * cast-and-convert step, and only otherwise copy the elements. isInlineType is a separate
 * recursive check on vf.v_2.
 */
object PersistentCollections {

    fun plusElements(c: Nf.c_2, elements: Iterable<*>): Nf.c_2 {
        if (elements is Collection<*>) {
            // An empty collection returns c itself without building anything. A non-Collection
            // iterable always takes the element-by-element path below, even when it yields
            // nothing.
            return if (elements.isEmpty()) {
                c
            } else {
                val builder = Nf.d_2(c)
                builder.addAll(elements as Collection<Any>)
                builder.e()
            }
        }

        val builder = Nf.d_2(c)
        ee.t_2.q(builder as MutableCollection<in Any?>, elements)
        return builder.e()
    }

    fun isInlineType(v: vf.v_2): Boolean {
        val h = v.s0().c()
        // Returns true when all three checks on h pass, or, failing that, when hf.f_2.g(v) holds.
        if (h != null && hf.f_2.b(h) && hf.f_2.e(h) && lf.d_2.g(h as Ge.e_2) != De.o_2.h) {
            return true
        }
        if (h != null && hf.f_2.g(v)) {
            return true
        }
        // Otherwise decide by the bound of a type parameter, if the type is one
        val h1 = v.s0().c()
        val t = h1 as? Ge.T_2
        return t != null && isInlineType(U6.s3_2.i(t))
    }

    fun asPersistentList(iterable: Iterable<*>): Kf.c_2 {
        return (iterable as? Kf.c_2) ?: toPersistentVector(iterable)
    }

    fun asPersistentSet(iterable: Iterable<*>): Kf.d_2 {
        return (iterable as? Kf.d_2)
            ?: (iterable as? Kf.f_2)?.let { (it as Nf.d_2).e() }
            ?: plusElements(Nf.c_2.h, iterable)
    }

    fun toPersistentVector(iterable: Iterable<*>): Lf.b_2 {
        return (iterable as? Lf.b_2)
            ?: (iterable as? Kf.e_2)?.let { (it as Lf.e_2).i() }
            ?: Lf.h_2.f.let { empty ->
                if (iterable is Collection<*>) {
                    // Collections are handed to m in a single call, while other iterables are
                    // added one by one through the object from i().
                    empty.m(iterable)
                } else {
                    val builder = empty.i()
                    ee.t_2.q(builder as MutableCollection<in Any?>, iterable)
                    builder.i()
                }
            }
    }

    fun toImmutableSet(collection: Collection<*>): Nf.c_2 {
        return (collection as? Nf.c_2)
            ?: (collection as? Nf.d_2)?.e()
            ?: plusElements(Nf.c_2.h, collection)
    }
}
