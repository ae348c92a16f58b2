/*
 * Holds an annotation's fqName and argument map as given; its type is built once, on first access,
 * by BuiltInTypeProvider.
 */
package annotations

import app.camera.dispatch.BuiltInTypeProvider

class BuiltInAnnotationDescriptor(
    val builtIns: De.i_2,
    override val fqName: ef.c_2,
    override val allValueArguments: Map<ef.f_2, *>,
) : AnnotationDescriptor {

    /**
     * PUBLICATION mode lets concurrent first reads each compute, but every reader sees the first
     * stored result.
     */
    override val type: vf.v_2 by lazy(LazyThreadSafetyMode.PUBLICATION, BuiltInTypeProvider(15, this))

    override val source: Ge.O_2
        get() = Ge.O_2.J0
}
