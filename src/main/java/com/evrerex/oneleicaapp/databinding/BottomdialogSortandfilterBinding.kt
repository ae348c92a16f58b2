/*
 * Binds the sort-and-filter bottom dialog by finding its filter list and its clear and apply
 * buttons under a LinearLayout root.
 */
package com.evrerex.oneleicaapp.databinding

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.evrerex.oneleicaapp.R

/** View binding of bottomdialog_sortandfilter: the filter list with its clear and apply buttons. */
class BottomdialogSortandfilterBinding(
    val root: LinearLayout,
    val filterList: RecyclerView,
    val clear: Button,
    val apply: Button,
) {
    companion object {
        /**
         * The cast throws ClassCastException if view is not a LinearLayout, and requireViewById
         * throws IllegalArgumentException for any id it cannot find, so binding fails at once
         * instead of yielding nulls.
         */
        fun bind(view: View) = BottomdialogSortandfilterBinding(
            view as LinearLayout,
            ViewCompat.requireViewById(view, R.id.filter_list),
            ViewCompat.requireViewById(view, R.id.clear),
            ViewCompat.requireViewById(view, R.id.apply),
        )
    }
}
