/*
 * Routes a view click to one of many unrelated handlers, chosen by the integer given at
 * construction and applied to an untyped target object. Each branch casts the target to the one
 * type it expects, so a wrong pairing of index and target only fails, with ClassCastException,
 * when the view is clicked. Most branches just invoke a nullable callback on the target, so a
 * click does nothing while that callback is unset. Any index not listed, negative ones included,
 * takes the final branch and needs a CameraUpgradeInfoActivity as target.
 */
package app.ble

import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.animation.AnimationUtils
import androidx.recyclerview.widget.RecyclerView
import app.addcamera.RequestBtPermissions
import app.addcamera.RequestEnableBt
import app.addcamera.RequestLocPermissions
import app.addcamera.RequestWifiPermissions
import app.addcamera.ShowError
import app.addcamera.ShowGps
import app.addcamera.ShowMail
import app.addcamera.ShowStartPairingError
import app.addcamera.ShowWifi
import analytics4.AnalyticsEvent
import app.bubble.BubbleExitAnimationListener
import app.bubble.ZenroRexFragment
import app.downloads.DownloadProgressDialog
import app.downloads.DownloadProgressPresenter
import app.screens.ScreenController
import app.util2.createCameraIntent
import com.evrerex.oneleicaapp.R
import com.evrerex.oneleicaapp.cameraupgrade.CameraUpgradeInfoActivity
import com.evrerex.oneleicaapp.connection.addcamera.AddCameraActivity
import com.evrerex.oneleicaapp.resources.widget.DownloadProgressHeaderView
import com.evrerex.oneleicaapp.settings.licenses.LicensesFragment
import com.evrerex.oneleicaapp.tetheredpreview.MediaBubbleInfo
import com.evrerex.oneleicaapp.tetheredpreview.MediaId

/**
 * Click listener shared by several views; [caseIndex] selects how [target] handles the click.
 */
class ClickActionListener(val caseIndex: Int, val target: Any) : View.OnClickListener {

    override fun onClick(view:View) {
        when (caseIndex) {
            // Tracks the close tap, then finishes the presenter's view with its exit transition;
            // that view must be the AddCameraActivity itself or the cast fails.
            0 -> with(target as AddCameraActivity) {
                (presenterDelegate.presenter as AddCameraFlowPresenter).run {
                    analytics.track(AnalyticsEvent("Pressed X Close Button", emptyMap()))
                    (getView() as AddCameraActivity).finishAfterTransition()
                }
            }
            1 -> with(target as RequestEnableBt) {
                onRequestEnableClicked?.invoke()
            }
            2 -> with(target as RequestBtPermissions) {
                onRequestPermissionsClicked?.invoke()
            }
            3 -> with(target as ShowWifi) {
                onContinueClicked?.invoke()
            }
            4 -> with(target as ShowError) {
                action?.invoke(view)
            }
            // The target here is a bare no-argument function, and its result is ignored.
            5 -> {
                (target as Function0<*>).invoke()
            }
            // ActionItem's onClick is not nullable, so it is called directly, unlike the optional
            // callbacks in the other branches.
            6 -> with(target as ActionItem){
                with(onClick){
                    invoke()
                }
            }
            7 -> with(target as RequestLocPermissions) {
                onRequestPermissionsClicked?.invoke()
            }
            8 -> with(target as ShowGps){
                onContinueClicked?.invoke()
            }
            9 -> with(target as ShowMail){
                onContinueClicked?.invoke()
            }
            10 -> with(target as RequestWifiPermissions) {
                onRequestPermissionsClicked?.invoke()
            }
            11 -> with(target as ShowStartPairingError) {
                onClicked?.invoke()
            }
            12 -> with(target as E7.d_2){
                // Nothing happens when i is null; otherwise its text is cleared before q runs.
                i?.let {
                    it.text?.clear()
                    q()
                }
            }
            13 -> with(target as E7.k){
                u()
            }
            14 -> (target as E7.w_2).let {
                // A PasswordTransformationMethod is removed and anything else, including none, is
                // replaced by the shared password instance. The selection end is read before the
                // swap and set again afterwards; selectionEnd is -1 when there is no selection,
                // which the check skips.
                it.f?.let { text ->
                    val cursor = text.selectionEnd
                    if (it.f?.transformationMethod is PasswordTransformationMethod)
                        it.f.transformationMethod = null
                    else
                        it.f.transformationMethod = PasswordTransformationMethod.getInstance()
                    if (cursor >= 0) text.setSelection(cursor)
                    it.q()
                }
            }
            15 -> with(target as F3.s_2) {
                k(!i1)
            }
            16 -> with(target as F3.g_2){
                with(g){
                    // The click is ignored, and n is not dismissed, unless h1 is set and L0(29)
                    // returns true.
                    if (h1 != null && (h1 as A2.g_2).L0(29)) {
                        // Copies a builder from h1's current value, calls a and d on it and
                        // applies it through z1, then writes a resource string into slot 1 of i.f,
                        // which must be an Array<String> with at least two entries.
                        val builder = Q2.i_2((h1 as H2.D_2).n1())
                        builder.a(1)
                        builder.d(1)
                        (h1 as H2.D_2).z1(Q2.j_2(builder))
                        val t = resources.getString(2132017853)
                        (i.f as Array<String>)[1] = t
                        n.dismiss()
                    }
                }
            }
            17 -> (target as F3.m_2).let {
                // Starts at -1 so that every failed lookup below ends in the dismiss branch.
                var selectedTrackIndex = -1
                val trackGroup = it.s
                val trackGroupArray = trackGroup?.let { _ ->
                    val trackSelectionView = it.r
                    trackSelectionView?.adapter
                }
                if (trackGroupArray != null) {
                    val trackIndex = it.r!!.L(it)
                    // A position counts only if r.L returns a real position and s is the very same
                    // object as r's adapter, compared by reference.
                    if (trackIndex != RecyclerView.NO_POSITION && it.s === trackGroupArray) {
                        selectedTrackIndex = trackIndex
                    }
                }
                val q = it.x
                val adaptiveTrackIndex = q.C
                // Positions 0 and 1 each pass their own field of q together with q.C, which must
                // be non-null or !! throws; any other value, including -1, dismisses q.n instead.
                when (selectedTrackIndex) {
                    0 -> {
                        q.d(q.j, adaptiveTrackIndex!!)
                    }
                    1 -> {
                        q.d(q.l, adaptiveTrackIndex!!)
                    }
                    else -> {
                        q.n.dismiss()
                    }
                }
            }
            18 -> with(target as F3.g_2){
                with(g){
                    // Same guard and copy step as branch 16, but the builder gets a(3), r = -3, an
                    // empty string array and q = false before being applied, and no array slot is
                    // written.
                    if (h1 != null && (h1 as A2.g_2).L0(29)) {
                        val builder = Q2.i_2((h1 as H2.D_2).n1())
                        builder.a(3)
                        builder.r = -3
                        builder.c(emptyArray<String>())
                        builder.q = false
                        (h1 as H2.D_2).z1(Q2.j_2(builder))
                        n.dismiss()
                    }
                }
            }
            19 -> (target as F3.x_2).let {
                // g runs first in every case; which of q or r starts then depends on the tapped
                // view's id, and any other id starts neither.
                it.g()
                if (view.id == R.id.player_view_fab_pause) {
                    it.q.start()
                } else if (view.id == R.id.player_view_fab_play) {
                    it.r.start()
                }
            }
            20 -> with(target as DownloadProgressHeaderView) {
                onCancelDownloadClicked?.invoke()
            }
            21 -> with(target as DownloadProgressDialog) {
                val presenter = presenterDelegate.presenter as DownloadProgressPresenter
                val downloadManager = presenter.downloadManager
                vh.d_2.a.a("cancel running download for id $mediaId")
                // Cancels the queued download work tagged with this media id
                val workManager = downloadManager.workManager
                T6.U4_2.c(workManager.b.m, "CancelWorkByTag_$mediaId", workManager.d.a, p4.b_2(workManager, mediaId))
                // The id leaves runningDownloads right after the cancel call returns, and t is
                // called only if a view is attached.
                downloadManager.runningDownloads.remove(mediaId)
                presenter.view?.t()
            }
            22 -> T6.Z5_2.b(target as LicensesFragment).o()
            23 -> with(target as ScreenController) {
                finish()
            }
            24 -> {
                // Only a MediaBubbleInfo reports the media click and the analytics event;
                // onBubbleClicked and the exit animation follow for every bubble.
                val bubble = target as ZenroRexFragment
                val info = bubble.bubbleInfo as? MediaBubbleInfo
                if (info != null) {
                    bubble.onMediaClicked?.invoke(MediaId(info.id))
                    bubble.analytics.track(
                            AnalyticsEvent("Tethered Preview opened", mapOf("from" to "TetheredNotification"))
                    )
                }
                bubble.onBubbleClicked?.invoke()
                val animation = AnimationUtils.loadAnimation(bubble.requireContext(), 2130772025)
                animation.setAnimationListener(BubbleExitAnimationListener(bubble))
                val bubbleView = bubble.view
                // Without a view the animation cannot run, so the bubble is dismissed directly
                // instead.
                if (bubbleView != null) {
                    bubbleView.startAnimation(animation)
                } else {
                    bubble.dismissBubble()
                }
            }
            25 -> {
                (target as com.google.android.material.datepicker.l).A()
            }
            else -> {
                with(target as CameraUpgradeInfoActivity) {
                    // Starts the intent from createCameraIntent for this activity's camera model,
                    // then finishes this activity.
                    dd.q_2.l(this, createCameraIntent(this, this.cameraModel, 2), null)
                    finish()
                }
            }
        }
    }
}
