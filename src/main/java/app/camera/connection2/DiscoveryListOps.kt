/*
 * Collects three list operations used on discovery results in one class: merging the Bluetooth and
 * Wi-Fi lists through ListUtils.merge, comparing two lists by size only, and testing that a list
 * is non-empty. The constructor is private, so callers use the three companion instances, each
 * named after the role it serves, although every instance implements all three.
 */
package app.camera.connection2

import app.collections2.ListUtils
import app.functions.Condition
import app.functions.Merger
import app.functions.SizeComparator

class DiscoveryListOps private constructor() : Merger<List<LiveViewStateModel>, List<LiveViewStateModel>, List<LiveViewStateModel>>, SizeComparator<List<LiveViewStateModel>, List<LiveViewStateModel>>, Condition<List<LiveViewStateModel>> {
  override fun apply(bluetoothDiscoveries: List<LiveViewStateModel>, wifiDiscoveries: List<LiveViewStateModel>): List<LiveViewStateModel> = ListUtils.merge(bluetoothDiscoveries, wifiDiscoveries)

  override fun hasSameSize(
    old: List<LiveViewStateModel>,
    new: List<LiveViewStateModel>,
  ) = old.size == new.size

  override fun test(it: List<LiveViewStateModel>) = it.isNotEmpty()

  companion object {
    val merger = DiscoveryListOps()
    val sizeComparator = DiscoveryListOps()
    val nonEmptyFilter = DiscoveryListOps()
  }
}
