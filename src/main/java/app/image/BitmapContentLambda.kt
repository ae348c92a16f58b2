/*
 * Draws a bitmap with the given modifier in one of six ways chosen by kind, and kinds 1, 3, 4 and
 * above 4 show a themed placeholder box when the bitmap is null. The integer argument carries
 * change bits that e completes from n.f, tests for an early return through n.M, and forwards,
 * shifted, to the kind 0 and 3 calls.
 */
package app.image

import B2.e_2
import O0.I_2
import Re.f_2
import T6.J7_2
import U6.G2_2
import android.graphics.Bitmap
import h0.p_2
import preview.i_2
import preview.j_2
import qualara.remote.O_2
import se.o_2
import v0.n_2
import w4.t_2

class BitmapContentLambda(
  @JvmField val bitmap: Bitmap?,
  @JvmField val kind: Int,
) : o_2<H0.o_2, n_2, Int, Unit> {
  override fun e(innerModifier: H0.o_2, n: n_2, intValue: Int) {
    var changed = intValue
    // Worked: intValue 16 with n.f false gives 18, and 18 and 0x13 is 18, so the early return can
    // happen; with n.f true it gives 20, and 20 and 0x13 is 16, so drawing always proceeds.
    if ((changed and 6) == 0) {
      changed = changed or if (n.f(innerModifier)) 4 else 2
    }
    // Skip when the modifier is unchanged and the composer allows skipping
    if ((changed and 0x13) == 18 && n.y()) {
      n.M()
      return
    }
    when (kind) {
      0 -> {
        // The shift moves the modifier's bits under the 896 mask: changed 18 gives 1152 and 896 =
        // 128, plus 48 makes 176.
        G2_2.a(this.bitmap, innerModifier, n, changed shl 6 and 896 or 48, 2040)
      }
      1 -> {
        val image = bitmap
        if (image != null) {
          // Each branch and each null case passes its own constant to n.S.
          n.S(-277975432)
          val j_22 = j_2(0)
          v0.d_2.a(t_2.a.a(j_22), D0.i_2.b(2032717614, i_2(image, innerModifier, 0), n), n, 56)
          n.q(false)
        } else {
          n.S(-277416223)
          ImageBox(innerModifier, n)
        }
      }
      2 -> {
        val j_22 = j_2(1)
        // Unlike kinds 1, 3 and 4, this branch passes bitmap on even when it is null.
        v0.d_2.a(t_2.a.a(j_22), D0.i_2.b(-1100499449, i_2(bitmap, innerModifier, 1), n), n, 56)
      }
      3 -> {
        val image = bitmap
        if (image != null) {
          n.S(819276657)
          e_2.b(O0.f_2(image), innerModifier, n, changed shl 6 and 896 or 48, 248)
          n.q(false)
        } else {
          n.S(819491828)
          ImageBox(innerModifier, n)
        }
      }
      4 -> {
        val image = bitmap
        if (image != null) {
          n.S(-1053379614)
          val j_23 = O_2()
          v0.d_2.a(t_2.a.a(j_23), D0.i_2.b(-1207111623, i_2(image, innerModifier, 2), n), n, 56)
          n.q(false)
        } else {
          n.S(-1052768604)
          ImageBox(innerModifier, n)
        }
      }
      else -> {
        val image = bitmap
        if (image != null) {
          n.S(15279927)
          val b = ha.b_2(1)
          v0.d_2.a(t_2.a.a(b), D0.i_2.b(-2019532388, i_2(image, innerModifier, 3), n), n, 56)
          n.q(false)
        } else {
          n.S(15992617)
          ImageBox(innerModifier, n)
        }
      }
    }
  }

  // Placeholder box drawn with the theme background when there is no bitmap
  private fun ImageBox(innerModifier: H0.o_2, n: n_2) {
    val alignment = H0.b_2.h
    n.S(-1427093385)
    val colors = n.l(aa.b_2.a) as Z9.b_2
    n.q(false)
    val background = androidx.compose.foundation.a_2.b(innerModifier, colors.f(), I_2.a)
    val measurePolicy = p_2.e(alignment, false)
    val compoundKey = n.P
    val localMap = n.n()
    val materialized = H0.a_2.c(background, n)
    val factory = f1.i_2.b
    n.W()
    if (n.O) {
      n.m(factory)
    } else {
      n.f0()
    }
    v0.d_2.S(measurePolicy, f1.i_2.e, n)
    v0.d_2.S(localMap, f1.i_2.d, n)
    val setCompoundKey = f1.i_2.f
    // The key is written when n.O is set or when n.H() no longer matches the key read at the
    // start.
    if (n.O || n.H() != compoundKey) {
      f_2.t(compoundKey, n, compoundKey, setCompoundKey)
    }
    v0.d_2.S(materialized, f1.i_2.c, n)
    J7_2.b(0, 0, 3, null, n)
    n.q(true)
    n.q(false)
  }
}
