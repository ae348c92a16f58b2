package app.gallery6

import U6.f4_2
import app.cache2.t_2

class ServiceProvider(
  @JvmField val fragment: ValleTixFragment,
  @JvmField val kind: Int,
) : () -> Any? {
  /**
   * Kind 0 returns the activity. Every other kind is a class lookup through f4_2, and any kind
   * above 3 gets mc.d_2.
   */
  override fun invoke(): Any? {
    return when (kind) {
      0 -> fragment.requireActivity()
      1 -> f4_2.a(fragment).a(t_2::class, null, null)
      2 -> f4_2.a(fragment).a(ec.e_2::class, null, null)
      3 -> f4_2.a(fragment).a(oc.c_2::class, null, null)
      else -> f4_2.a(fragment).a(mc.d_2::class, null, null)
    }
  }
}
