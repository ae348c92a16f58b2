/*
 * On each call, kind 0 passes the negated offset to r; other kinds wrap e0_2.a(0, offset) in h_2.
 */
package app.image

import B1.h_2
import O0.L_2
import T6.e0_2
import v0.K0_2

class OffsetLambda(
  @JvmField val offset: K0_2<Float>,
  @JvmField val kind: Int,
) : (Any) -> Any {
  override fun invoke(target: Any): Any {
    return when (kind) {
      0 -> {
        val receiver = target as L_2
        receiver.r(-offset.value)
        Unit
      }
      else -> {
        val receiver = target as B1.b_2
        // toInt truncates toward zero: 12.7 gives 12, -3.9 gives -3.
        val a = e0_2.a(0, offset.value.toInt())
        h_2(a)
      }
    }
  }
}
