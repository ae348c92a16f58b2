/*
 * Base class for holders with two untyped slots that subclasses use in different ways: registering
 * a broadcast receiver on a host component, building a file and URI provider, storing a two-int
 * range, returning stored text, or caching menu item wrappers. Each method casts the slots to the
 * type it needs, so a method only works on an instance made with the matching constructor.
 * register and unregisterReceiver work as a pair: register first removes any receiver that is
 * already registered.
 */
package app.receiver

import broadcast.StateReceiver
import provider.ProviderFactory
import provider.ReceiverHost
import provider.ValueProvider
import android.content.Context
import android.content.IntentFilter
import android.net.Uri
import android.view.MenuItem
import androidx.collection.I_2
import compat.HostComponent
import menu.MenuItemWrapper
import menusupport.SupportMenuItem
import java.io.File
import java.io.Serializable

// The two slots hold different things depending on the constructor used:
// a context, receiver or text in `receiver`; a host, class, map or range buffer in `target`.
abstract class ReceiverHolder : ReceiverHost {
    @JvmField
    var receiver: Any? = null
    @JvmField
    var target: Any? = null

    constructor(receiver: Any?, target: Serializable?) {
        this.receiver = receiver
        this.target = target
    }

    constructor(context: Context?) {
        this.receiver = context
    }

    /**
     * Preallocates the two-element array that setRange fills in place.
     */
    constructor() {
        target = IntArray(2)
    }

    /**
     * The receiver slot starts out null, so the first register call creates the receiver.
     */
    constructor(host: HostComponent?) {
        this.target = host
    }

    public abstract fun createIntentFilter(): IntentFilter

    public abstract fun getCount(): Int

    public abstract fun getIndices(i: Int): IntArray?

    public abstract fun getOffsets(i: Int): IntArray?

    public abstract fun lookup(str: String): Any?

    override fun createProvider(factory: ProviderFactory): ValueProvider = FileUriProvider(
        context = receiver as Context,
        fileProvider = factory.build(File::class.java, target as Class<*>),
        uriProvider = factory.build(Uri::class.java, target as Class<*>),
        target = target as Class<*>
    )

    /**
     * Only valid when the first slot was given a String through the two-argument constructor.
     */
    fun getText(): String = receiver as String

    fun register() {
        unregisterReceiver()
        val createIntentFilter = createIntentFilter()
        // An empty filter leaves nothing registered, because the earlier receiver has already been
        // removed.
        if (createIntentFilter.countActions() == 0) {
            return
        }
        // unregisterReceiver has just cleared this slot, so every registration creates a new
        // StateReceiver with kind 2.
        if (receiver == null) {
            receiver = StateReceiver(2, this)
        }
        (target as HostComponent).context.registerReceiver(receiver as StateReceiver, createIntentFilter)
    }

    abstract fun refresh()

    fun setRange(i: Int, i2: Int): IntArray? {
        // For example, setRange(3, 3) and setRange(-1, 4) return null, while setRange(5, 2) stores
        // [5, 2]. The same array is returned on every call, so a later call overwrites the values
        // an earlier caller holds.
        if (i < 0 || i2 < 0 || i == i2) {
            return null
        }
        val iArr = target as IntArray
        iArr[0] = i
        iArr[1] = i2
        return iArr
    }

    fun unregisterReceiver() {
        if (receiver != null) {
            try {
                (target as HostComponent).context.unregisterReceiver(receiver as StateReceiver)
            } catch (e: IllegalArgumentException) {
            }
            receiver = null
        }
    }

    public fun wrapMenuItem(menuItem: MenuItem?): MenuItem? {
        // Items that are not support menu items are returned as they are, without wrapping.
        if (menuItem !is SupportMenuItem) {
            return menuItem
        }
        val supportMenuItem = menuItem
        if (target == null) {
            // The cache map is created lazily, the first time a support item is wrapped.
            target = I_2<SupportMenuItem, MenuItem>(0)
        }
        val menuItem2 = (target as I_2<SupportMenuItem, MenuItem>).get(supportMenuItem) as MenuItem?
        if (menuItem2 != null) {
            return menuItem2
        }
        val menuItemWrapper = MenuItemWrapper(receiver as Context, supportMenuItem)
        (target as I_2<SupportMenuItem, MenuItem>).put(supportMenuItem, menuItemWrapper)
        return menuItemWrapper
    }
}
