/*
 * Robolectric tests of the gallery's bottom action bar. updateActions lays out the given actions:
 * the primary one gets its own view with a title, and the secondary ones get slots or a checkbox.
 * setClickListener then reports each tap as the action's tag paired with a Boolean, which only the
 * checkable action fills. More than three secondary actions are refused with
 * IllegalStateException. Every action shares one drawable and one title string, so only the tag,
 * the primary flag and the checked state vary.
 */
package com.evrerex.oneleicaapp.resources.widget

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import app.gallery.GalleryAction
import app.gallery.GalleryBottomActionTag
import app.gallery.Theme
import com.evrerex.oneleicaapp.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GalleryBottomActionsWidgetTest {
    private val app = RuntimeEnvironment.getApplication()
    private val widget = GalleryBottomActionsWidget(app, Robolectric.buildAttributeSet().build())
    private val clicks = ArrayList<Pair<GalleryBottomActionTag, Boolean?>>()

    private fun <T : View> find(id: Int): T = widget.findViewById<T>(id)!!

    /**
     * checked stays null for plain actions; passing false, as the favorite does, puts that action
     * in the checkbox view.
     */
    private fun action(tag: GalleryBottomActionTag, primary: Boolean, checked: Boolean? = null) =
        GalleryAction(R.drawable.bg_gallery_action_light, R.string.delete_gallery, tag, primary, true, true, checked)

    @Test
    fun showsThePrimaryAndSecondaryActionsAndReportsClicks() {
        widget.updateActions(Theme.LIGHT, listOf(
            action(GalleryBottomActionTag.DELETE, primary = true),
            action(GalleryBottomActionTag.FAVORITE, primary = false, checked = false),
            action(GalleryBottomActionTag.SHARE, primary = false),
        ))
        widget.setClickListener { tag, value -> clicks += tag to value }

        val primary = find<View>(R.id.gallery_primary_action)
        assertEquals(View.VISIBLE, primary.visibility)
        assertEquals("Delete", find<TextView>(R.id.gallery_primary_action_title).text.toString())
        // The favorite takes the checkbox, so SHARE, the only other secondary action, lands in
        // slot one, and slot two stays gone.
        val favorite = find<CheckBox>(R.id.gallery_secondary_action_checkbox)
        assertEquals(View.VISIBLE, favorite.visibility)
        assertEquals(View.VISIBLE, find<View>(R.id.gallery_secondary_action_one).visibility)
        assertEquals(View.GONE, find<View>(R.id.gallery_secondary_action_two).visibility)

        primary.performClick()
        // The favorite starts unchecked, so its click reports true.
        favorite.performClick()
        find<View>(R.id.gallery_secondary_action_one).performClick()
        assertEquals(listOf(
            GalleryBottomActionTag.DELETE to null,
            GalleryBottomActionTag.FAVORITE to true,
            GalleryBottomActionTag.SHARE to null,
        ), clicks)
        // The checkbox reports the toggled state but is set back: the caller decides.
        assertFalse(favorite.isChecked)
    }

    @Test
    fun noPrimaryActionHidesThePrimaryView() {
        widget.updateActions(Theme.DARK, listOf(action(GalleryBottomActionTag.SHARE, primary = false)))
        assertEquals(View.GONE, find<View>(R.id.gallery_primary_action).visibility)
        // Hiding only the primary view keeps the bar itself visible while a secondary action
        // remains.
        assertEquals(View.VISIBLE, widget.visibility)
    }

    @Test(expected = IllegalStateException::class)
    fun moreThanThreeSecondaryActionsAreRefused() {
        // List(4) gives four identical secondary actions, one past the number the widget accepts.
        widget.updateActions(Theme.LIGHT, List(4) { action(GalleryBottomActionTag.SHARE, primary = false) })
    }
}
