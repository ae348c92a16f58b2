package app.gallery5

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import app.camera.connection.CameraConnection
import app.camera.connection.ConnectionStateSource
import app.gallery.GalleryBottomActionTag
import app.gallery2.Content
import app.gallery2.GallerySelectionDialog
import app.gallery4.PhotoViewHolder
import com.evrerex.oneleicaapp.OneLeicaApp
import com.evrerex.oneleicaapp.R
import com.evrerex.oneleicaapp.StartApp
import com.evrerex.oneleicaapp.scaffold.ScaffoldActivity
import com.evrerex.oneleicaapp.settings.camera.settleMain
import devicemedia.PhoneMediaProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.nio.file.Files
import java.time.Duration
import java.util.concurrent.TimeUnit

/**
 * The camera gallery's selection as a user works it on the screen of the start command's app: long press and drag,
 * the selection's actions where they show, the question before a delete, one selection after another.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = OneLeicaApp::class)
class CameraGallerySelectionOnScreenTest {
    private val app = RuntimeEnvironment.getApplication()
    private val card = Files.createTempDirectory("card").toFile()

    @After
    fun tearDown() {
        endStartedApp(app, card)
    }

    private fun await(what: String, condition: () -> Boolean) = settleMain(what, 20_000, 20, condition)

    /** The views that a touch sent to [root] went to, from [root] down. */
    private fun touched(root: View): List<View> {
        val target = android.view.ViewGroup::class.java.getDeclaredField("mFirstTouchTarget").apply { isAccessible = true }
        return generateSequence(root) { group ->
            (group as? android.view.ViewGroup)?.let { target.get(it) }?.let { t -> t.javaClass.getDeclaredField("child").apply { isAccessible = true }.get(t) as View }
        }.toList()
    }

    /**
     * A place in [view]'s window where a finger put down reaches [view], not a view over it: the first of the points
     * down its middle, tried as a touch that is then cancelled.
     */
    private fun reach(view: View): Pair<Float, Float> {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val root = view.rootView
        assertTrue("$view is shown", view.isShown)
        val points = (1..7).map { at[0] + view.width / 2f to at[1] + view.height * it / 8f }
            .filter { (x, y) -> x in 0f..root.width - 1f && y in 0f..root.height - 1f }
        val down = SystemClock.uptimeMillis()
        return points.filter { (x, y) -> covering(view, x, y) == null }.firstOrNull { (x, y) ->
            send(root, MotionEvent.ACTION_DOWN, down, x, y)
            val chain = touched(root)
            send(root, MotionEvent.ACTION_CANCEL, down, x, y)
            chain.any { it === view } || generateSequence(chain.last()) { it.parent as? View }.any { it === view }
        } ?: throw AssertionError("$view at ${at.toList()} (${view.width}x${view.height}) is out of reach on its ${root.width}x${root.height} window")
    }

    /** A view drawn over [view] at ([x], [y]) that hides it there: a later sibling of it or of a parent, with a background. */
    private fun covering(view: View, x: Float, y: Float): View? =
        generateSequence(view) { it.parent as? View }.zipWithNext().flatMap { (child, parent) ->
            val group = parent as android.view.ViewGroup
            (group.indexOfChild(child) + 1 until group.childCount).map { group.getChildAt(it) }
        }.firstOrNull { over ->
            val at = IntArray(2).also { over.getLocationInWindow(it) }
            over.isShown && over.alpha > 0f && over.background != null && x >= at[0] && x < at[0] + over.width && y >= at[1] && y < at[1] + over.height
        }

    private fun send(root: View, action: Int, down: Long, x: Float, y: Float) {
        val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0)
        root.dispatchTouchEvent(event)
        event.recycle()
    }

    /** A tap where [view] shows on its window. */
    private fun tap(view: View) {
        val (x, y) = reach(view)
        val down = SystemClock.uptimeMillis()
        send(view.rootView, MotionEvent.ACTION_DOWN, down, x, y)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        send(view.rootView, MotionEvent.ACTION_UP, down, x, y)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun CameraGalleryFragment.tile(id: String): View = with(viewBinding.recyclerView) {
        (0 until childCount).map { getChildAt(it) }.single { (getChildViewHolder(it) as PhotoViewHolder).boundPath == id }
    }

    /** A long press on the first tile, then the finger moved over the others, in steps, and lifted. */
    private fun CameraGalleryFragment.dragSelect(vararg ids: String) {
        val root = requireActivity().window.decorView
        var (x, y) = reach(tile(ids.first()))
        val down = SystemClock.uptimeMillis()
        send(root, MotionEvent.ACTION_DOWN, down, x, y)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        ids.drop(1).forEach { id ->
            val (toX, toY) = IntArray(2).also { tile(id).getLocationInWindow(it) }.let { it[0] + tile(id).width / 2f to it[1] + tile(id).height / 2f }
            (1..5).forEach { step ->
                send(root, MotionEvent.ACTION_MOVE, down, x + (toX - x) * step / 5, y + (toY - y) * step / 5)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            }
            x = toX; y = toY
        }
        send(root, MotionEvent.ACTION_UP, down, x, y)
        shadowOf(Looper.getMainLooper()).idle()
        reach(viewBinding.galleryBottomActions.findViewWithTag<View>(GalleryBottomActionTag.SHARE)!!)
    }

    private fun CameraGalleryFragment.marked(): Set<String> = with(viewBinding.recyclerView) {
        (0 until childCount).map { getChildViewHolder(getChildAt(it)) as PhotoViewHolder }.filter { it.binding.checkbox.isSelected }.map { it.boundPath!! }.toSet()
    }

    /** The header as before a selection: the title, and Remote control under it, on the screen. */
    private fun CameraGalleryFragment.headerShows() {
        val button = viewBinding.actionButton
        fun top(view: View) = IntArray(2).also { view.getLocationInWindow(it) }[1]
        await("the header shows again") {
            button.isShown && top(button) >= top(viewBinding.toolbar) + viewBinding.toolbar.height &&
                generateSequence(button as View) { it.parent as? View }.all { it.alpha == 1f }
        }
        assertEquals(app.getString(R.string.camera_gallery_title), viewBinding.toolbar.title.toString())
        reach(button)
    }

    private fun selectionEnds(gallery: CameraGalleryFragment) {
        await("the selection ends") { gallery.viewBinding.galleryBottomActions.visibility == View.GONE && gallery.marked().isEmpty() }
        assertTrue(gallery.viewModel.selection.values.isEmpty())
        gallery.headerShows()
        // The phone sheet is back.
        val sheet = (gallery.requireActivity() as ScaffoldActivity).binding.sheet
        await("the phone sheet shows") { IntArray(2).also { sheet.getLocationInWindow(it) }[1] < sheet.rootView.height - 100 }
    }

    private fun question(gallery: CameraGalleryFragment): AlertDialog {
        await("the question shows") { (gallery.childFragmentManager.findFragmentByTag("delete_fragment_alert") as DialogFragment?)?.dialog?.isShowing == true }
        return (gallery.childFragmentManager.findFragmentByTag("delete_fragment_alert") as DialogFragment).dialog as AlertDialog
    }

    /**
     * The home of the start command's app over the stand-in camera, whose card holds [photos] photos (with a DNG beside
     * the second and an MP4 when [raw] and [video]), the phone sheet pulled down to its anchor, the grid loaded.
     */
    private fun home(photos: Int, raw: Boolean = false, video: Boolean = false): ScaffoldActivity {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        Robolectric.setupContentProvider(PhoneMediaProvider::class.java, MediaStore.AUTHORITY)
        (1..photos).forEach { i ->
            val photo = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(40 * i, 0, 0)) }
            File(card, "L100000$i.JPG").outputStream().use { photo.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        if (raw) File(card, "L1000002.DNG").writeBytes(ByteArray(64))
        if (video) File(card, "L100000${photos + 1}.MP4").writeText("video")
        val home = StartApp.launch(false, "", card.path) as ScaffoldActivity
        await("the home shows the camera gallery") { home.supportFragmentManager.findFragmentByTag("CONTENT") is CameraGalleryFragment }
        val gallery = home.supportFragmentManager.findFragmentByTag("CONTENT") as CameraGalleryFragment
        // With a camera the sheet rests high over the content: the user pulls it down to its anchor.
        home.sheetBehavior.state = 4
        await("the grid shows the card") { gallery.view != null && gallery.viewBinding.recyclerView.childCount == photos + if (video) 1 else 0 }
        // The grid takes a long press once its media are known.
        StartApp.runInRealTime(Duration.ofSeconds(1))
        return home
    }

    private fun run(shot: String) {
        val home = home(5, raw = true, video = true)
        val gallery = home.supportFragmentManager.findFragmentByTag("CONTENT") as CameraGalleryFragment
        val bar = gallery.viewBinding.galleryBottomActions

        // Three selected by long press and drag; their actions show on the screen.
        gallery.dragSelect("L1000006", "L1000005", "L1000004")
        val three = setOf("L1000006", "L1000005", "L1000004")
        await("the grid marks the three") { gallery.marked() == three }
        assertEquals(three, gallery.viewModel.selection.values)
        StartApp.runInRealTime(Duration.ofSeconds(1))
        StartApp.save(home, File("target/gallery-selection-$shot.png"))
        val share = bar.findViewWithTag<View>(GalleryBottomActionTag.SHARE)!!
        await("the selection's actions show") { share.isShown }
        reach(share)

        // Share, tapped where it shows, hands the three to the share sheet; the selection ends.
        tap(share)
        gallery.childFragmentManager.executePendingTransactions()
        val dialog = gallery.childFragmentManager.findFragmentByTag("download/share") as DialogFragment
        fun picker() = (dialog.childFragmentManager.findFragmentByTag("FileTypePickerBottomSheetDialog") as GallerySelectionDialog?)
            ?.takeIf { it.contentState.value is Content && it.view != null }
        await("the format picker shows") { picker() != null }
        StartApp.runInRealTime(Duration.ofMillis(500))
        tap(picker()!!.requireView().findViewById(R.id.confirmButton)!!)
        var chooser: Intent? = null
        await("the share sheet opens") {
            chooser = generateSequence { shadowOf(home).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_CHOOSER }
            chooser != null
        }
        assertEquals(listOf("L1000004.JPG", "L1000005.JPG", "L1000006.MP4"), sharedFiles(chooser!!).map { app.displayName(it) }.sorted())
        selectionEnds(gallery)

        // Two selected: the selection bar's "Delete 2 items" asks; Cancel keeps all, and the selection.
        gallery.dragSelect("L1000003", "L1000002")
        val two = setOf("L1000003", "L1000002")
        await("the grid marks the two") { gallery.marked() == two }
        assertEquals("Delete 2 items", gallery.viewBinding.selectionModeInfo.selectionAction.text.toString())
        tap(gallery.viewBinding.selectionModeInfo.selectionAction)
        tap(question(gallery).getButton(DialogInterface.BUTTON_NEGATIVE))
        StartApp.runInRealTime(Duration.ofSeconds(1))
        assertEquals(7, card.list()!!.size)
        assertEquals(6, gallery.viewBinding.recyclerView.childCount)
        assertEquals(two, gallery.marked())

        // The action bar's Delete asks too; agreeing deletes both (the DNG beside one too) from the card and the grid; the selection ends.
        tap(bar.findViewWithTag<View>(GalleryBottomActionTag.DELETE)!!)
        tap(question(gallery).getButton(DialogInterface.BUTTON_POSITIVE))
        await("the two are deleted from the card and the grid") { card.list()!!.size == 4 && gallery.viewBinding.recyclerView.childCount == 4 }
        assertEquals(listOf("L1000001.JPG", "L1000004.JPG", "L1000005.JPG", "L1000006.MP4"), card.list()!!.sorted())
        selectionEnds(gallery)

        // A third selection takes its items too.
        gallery.dragSelect("L1000004", "L1000001")
        await("the grid marks the next two") { gallery.marked() == setOf("L1000004", "L1000001") }
        home.onBackPressedDispatcher.onBackPressed()
        selectionEnds(gallery)
    }

    @Test
    fun theSelectionsActionsShowAndActOnTheStartScreen() = run("start")

    @Test
    @Config(qualifiers = "w360dp-h800dp")
    fun theSelectionsActionsShowAndActOnAPhoneScreen() = run("phone")

    /** One item selected by a long press on a card whose tiles fit the screen (the grid never scrolls): Delete asks about its kind. */
    @Test
    fun deletingOnePhotoAsksAboutAPhotoAndOneVideoAboutAVideo() {
        val home = home(3, video = true)
        val gallery = home.supportFragmentManager.findFragmentByTag("CONTENT") as CameraGalleryFragment
        fun asks(id: String): String {
            gallery.dragSelect(id)
            tap(gallery.viewBinding.galleryBottomActions.findViewWithTag<View>(GalleryBottomActionTag.DELETE)!!)
            val question = question(gallery)
            val text = question.findViewById<TextView>(android.R.id.message)!!.text.toString()
            tap(question.getButton(DialogInterface.BUTTON_NEGATIVE))
            home.onBackPressedDispatcher.onBackPressed()
            selectionEnds(gallery)
            return text
        }
        assertEquals("Delete this photo?", asks("L1000002"))
        assertEquals("Delete this video?", asks("L1000004"))
    }

    /** A photo selected, then gone from the card: the bar's Delete still asks; Cancel keeps the selection, Delete agreed ends it. */
    @Test
    fun deletingAPhotoGoneFromTheCardStillAsks() {
        val home = home(3)
        val gallery = home.supportFragmentManager.findFragmentByTag("CONTENT") as CameraGalleryFragment
        gallery.dragSelect("L1000003")
        val delete = gallery.viewBinding.galleryBottomActions.findViewWithTag<View>(GalleryBottomActionTag.DELETE)!!
        File(card, "L1000003.JPG").delete()
        tap(delete)
        assertEquals("Delete this item?", question(gallery).findViewById<TextView>(android.R.id.message)!!.text.toString())
        tap(question(gallery).getButton(DialogInterface.BUTTON_NEGATIVE))
        assertEquals(setOf("L1000003"), gallery.marked())
        tap(delete)
        tap(question(gallery).getButton(DialogInterface.BUTTON_POSITIVE))
        selectionEnds(gallery)
        gallery.dragSelect("L1000002")
        await("the grid marks the next") { gallery.marked() == setOf("L1000002") }
    }

    /** The Back key, to the window on top: the last dialog showing, else the home's. */
    private fun back(home: ScaffoldActivity) {
        val window = (ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }?.window ?: home.window).decorView
        listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { window.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_BACK)) }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * A photo that has gone from the card since the grid showed it: its share fails and says so, with Retry under it,
     * which tries again; OK, then Back ends the share, and the gallery is the user's again.
     */
    @Test
    fun sharingAPhotoGoneFromTheCardSaysItCantBeDownloadedAndBackLeavesIt() {
        val home = home(3)
        val gallery = home.supportFragmentManager.findFragmentByTag("CONTENT") as CameraGalleryFragment
        gallery.dragSelect("L1000003")
        File(card, "L1000003.JPG").delete()
        tap(gallery.viewBinding.galleryBottomActions.findViewWithTag<View>(GalleryBottomActionTag.SHARE)!!)
        fun shown() = ShadowDialog.getShownDialogs().filter { it.isShowing }.map { StartApp.texts(it.window!!.decorView) }
        fun warns() = await("the failure says why") { app.getString(R.string.download_warning_message) in shown().flatten() }
        fun ok() = tap((ShadowDialog.getShownDialogs().last { it.isShowing } as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE))
        warns()
        assertEquals(listOf(listOf("Retry"), listOf("Download not possible", "The media can't be downloaded right now.", "OK")), shown().filter { it.isNotEmpty() })
        ok()
        assertEquals(listOf(listOf("Retry")), shown().filter { it.isNotEmpty() })
        tap(ShadowDialog.getShownDialogs().last { it.isShowing }.findViewById<View>(R.id.button)!!)
        warns()
        ok()
        back(home)
        await("the share's windows are gone") { ShadowDialog.getShownDialogs().none { it.isShowing } && gallery.childFragmentManager.findFragmentByTag("download/share") == null }
        back(home)
        selectionEnds(gallery)
        gallery.dragSelect("L1000002", "L1000001")
        await("the grid marks the two") { gallery.marked() == setOf("L1000002", "L1000001") }
    }
}
