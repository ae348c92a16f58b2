/*
 * Lets app bar scrolling be switched off at runtime: while scrollEnabled is false, the behavior
 * neither joins nested scrolls from content nor intercepts touches, so the bar stays put; while
 * true, it defers to AppBarLayout.Behavior.
 */
package com.evrerex.oneleicaapp.resources.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout

class DisableAppBarBehavior(context: Context?, attrs: AttributeSet?) : AppBarLayout.Behavior(context, attrs) {

    var scrollEnabled = true
    override fun onStartNestedScroll(parent: CoordinatorLayout, child: AppBarLayout, directTargetChild: View, target: View, nestedScrollAxes: Int, type: Int): Boolean = if (scrollEnabled) {
        super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type)
    } else {
        false
    }

    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: AppBarLayout, ev: MotionEvent): Boolean = if (scrollEnabled) {
        super.onInterceptTouchEvent(parent, child, ev)
    } else {
        false
    }
}
