/*
 * Draws one of eleven pieces of UI from a single method, e, chosen by an integer branch number
 * that is stored at construction together with three untyped captured values. The constructors
 * only store those values. e casts its receiver, composerArg and changedArg and the captured
 * values to the types its branch expects, then calls the matching sheet, screen or button
 * functions. Every branch first tests its flags and c.y() to decide between drawing and calling
 * c.M(), and every branch returns Unit. Callbacks built inside a branch are stored through c.c0.
 * They are rebuilt only when c.H() returns the marker or a c.i or c.f check on their inputs is
 * true; otherwise the stored instance is reused.
 */
package app.camera.dispatch

import app.util2.ComposeButtons
import app.util2.GalleryScreens
import app.bluetooth.PairingPopupCamera
import app.camera.util.FormattingSheet
import app.camera.util.ScanModeScreens
import app.camera.util.ThemeProvider
import app.camera.util.ComposableScreens
import app.albums.AlbumSelectorViewModel
import app.albums.GalleryUiState
import app.bluetooth.PairingPopupState
import lens.ObvaRenUiState
import looks.LookPreset
import looks.LooksCatalog
import looksheet.LooksSheet
import theme.ColorPalette
import theme.ThemeColors
import composables.ThemedContent
import app.camera.presets.CameraPresets
import app.valletix.ConnectedToAnotherCameraState
import app.valletix.ConnectingToCameraState
import app.valletix.ValleTixUiState
import app.sdk.QualaraSettings
import app.scaffold.NavigationAction
import app.flow.FunctionAdapter
import app.camera.format.FormatStorageUiState
import app.sync.BoundFunctionReference
import app.sync.SessionStateHandler
import app.ui.compose.UiComponents
import com.evrerex.feature.qualara.memories.MemoriesFragment
import com.evrerex.oneleicaapp.gallery.details.phone.ValleTixDetailsActivity
import memories.MemoriesContentLambda
import util.codec.CommonUtils
import java.util.ArrayList

/**
 * Composable content shared by several sheets and screens; [arity] selects which one is drawn.
 */
class LiveViewStateModel : se.o_2<Any?, Any?, Any?, Any?> {
    /**
     * Chooses the branch in e. The values 0 through 9 each have their own branch, and any other
     * value, such as 10 or -1, falls into the else branch that draws the gallery content.
     */
    val arity: Int
    /**
     * first, second and third have no fixed type, and each branch of e casts them differently. A
     * value built for one arity and read under another throws ClassCastException at the cast. For
     * arity 2, for example, first must be a ConnectionAttemptFailed, second an se.k and third an
     * se.a_2.
     */
    val first: Any?
    val second: Any?
    val third: Any?

    constructor(first: Any?, second: Any?, third: Any?, arity: Int) {
        // Stores the three values in the order they are passed, with no check that their types fit
        // the chosen arity.
        this.arity = arity
        this.first = first
        this.second = second
        this.third = third
    }

    /**
     * Fills the same fields as the first constructor, but the parameters come in the order first,
     * third, second, and third and second have narrower declared types, so positional callers must
     * follow this order rather than the field order.
     */
    constructor(first: Any?, third: se.a_2<*>, second: de.c_2<*>, arity: Int) {
        this.arity = arity
        this.first = first
        this.third = third
        this.second = second
    }

    /**
     * Always builds the arity 2 content. Its parameter types match the casts that branch makes:
     * second as se.k, first as ConnectionAttemptFailed and third as se.a_2.
     */
    constructor(second: se.k<*, *>, first: ConnectionAttemptFailed, third: se.a_2<*>) {
        this.arity = 2
        this.second = second
        this.first = first
        this.third = third
    }

    /**
     * composerArg is always cast to v0.n_2 and changedArg to an Int. receiver is cast only in
     * branches 0, 1, 2, 6, 9 and else, and each of those casts throws on a wrong type even where
     * the result is not read. Branches 3, 4, 5, 7 and 8 never touch receiver.
     */
    override fun e(receiver: Any?, composerArg: Any?, changedArg: Any?): Any? {
        // Marker the composer returns for a slot that holds no remembered value yet.
        val composer = v0.k.a
        // Base value that most modifier helpers below start from, for padding, layout and the 0.6f
        // step alike.
        val unit = H0.l.b
        val unitValue = Unit

        // Read once into locals. The fields are val, so every branch sees the same captured values
        // for the life of the object.
        val first = this.first
        val second = this.second
        val third = this.third

        when (arity) {
            0 -> {
                val composable = receiver as h0.y_2
                val c = composerArg as v0.n_2
                val flags = (changedArg as Number).toInt()

                // Skip rule for branches without a scope check. The body is drawn unless flags has
                // bit 4 set and bit 0 clear and c.y() returns true; in that case c.M() runs
                // instead. With flags 16 the masked value is 16, so c.y() decides. With flags 17
                // or 0 the masked value differs from 16, and the sheet is drawn without asking
                // c.y().
                if ((flags and 17) != 16 || !c.y()) {
                    // first must be a LeicaLooksDetailUiState, and only its looksPicker is passed
                    // on. second goes to LooksPickerSheet as the select callback and third as the
                    // dismiss callback.
                    val leicaLooksState = (first as LeicaLooksDetailUiState).looksPicker
                    val onSelect = second as se.k<*, *>
                    val onDismiss = third as se.a_2<*>

                    val boxModifier = H0.a_2.a(unit, h0.g0_2(3, 2))

                    LooksSheet.LooksPickerSheet(leicaLooksState, onSelect, onDismiss, boxModifier, c, 0, 0)
                } else {
                    c.M()
                }
                return unitValue
            }
            1 -> {
                val rowScope = receiver as h0.P_2
                val c = composerArg as v0.n_2
                val flags = (changedArg as Number).toInt()
                // Adds whether the padding values changed when the caller left that bit unset.
                val dirty = if ((flags and 6) == 0) flags or (if (c.f(rowScope)) 4 else 2) else flags

                // Unlike branch 0, this test uses mask 19 against 18, so the bit added above
                // counts. Example: flags 16 with no low bits gives dirty 18 when c.f(rowScope) is
                // false; 18 and 19 is 18, so c.y() decides. If c.f returns true, dirty is 20; 20
                // and 19 is 16, and the column is drawn.
                if ((dirty and 19) != 18 || !c.y()) {
                    // Outer column group. Its measure policy, c.P, c.n() and modifier are all read
                    // before c.W() opens the group. The same prepare, open and write sequence
                    // repeats for the two nested groups below.
                    val column = androidx.compose.foundation.layout.a_2.f(unit, rowScope)
                    val verticalArrangement = h0.j_2.c
                    val centerAlignment = H0.b_2.p
                    val rowMeasurePolicy = h0.v_2.a(verticalArrangement, centerAlignment, c, 0)
                    val level = c.P
                    val localsProvider = c.n()
                    val modifier = H0.a_2.c(column, c)

                    f1.j_2.Z0.javaClass
                    val companionFactory = f1.i_2.b

                    c.W()

                    // c.O selects between c.m(companionFactory) and c.f0(). The level written
                    // afterwards is also forced whenever c.O is true, not only when c.H() differs
                    // from it.
                    if (c.O) {
                        c.m(companionFactory)
                    } else {
                        c.f0()
                    }

                    // Each value is paired with its own tag from f1.i_2. The nested groups below
                    // reuse the same four tags and write all four again in the same order.
                    val measurePolicyTag = f1.i_2.e
                    v0.d_2.S(rowMeasurePolicy, measurePolicyTag, c)

                    val localsTag = f1.i_2.d
                    v0.d_2.S(localsProvider, localsTag, c)

                    val levelTag = f1.i_2.f
                    // configureSlot runs only when c.O is true or the current c.H() result differs
                    // from level, so an unchanged level is not written again.
                    if (c.O || c.H() != level) {
                        CommonUtils.configureSlot(level, c, level, levelTag)
                    }

                    val modifierTag = f1.i_2.c
                    v0.d_2.S(modifier, modifierTag, c)

                    val spacerModifier = h0.y_2.a(unit, 1.0f)

                    // Second nested group. It is opened with the same companionFactory and tags as
                    // the outer one, but uses a policy from h0.p_2.e and a modifier that starts
                    // from h0.y_2.a with 1.0f.
                    val buttonAlignment = H0.b_2.d
                    val buttonPolicy = h0.p_2.e(buttonAlignment, false)
                    val buttonLevel = c.P
                    val buttonLocals = c.n()
                    val buttonModifier = H0.a_2.c(spacerModifier, c)

                    c.W()
                    if (c.O) {
                        c.m(companionFactory)
                    } else {
                        c.f0()
                    }

                    v0.d_2.S(buttonPolicy, measurePolicyTag, c)
                    v0.d_2.S(buttonLocals, localsTag, c)
                    if (c.O || c.H() != buttonLevel) {
                        CommonUtils.configureSlot(buttonLevel, c, buttonLevel, levelTag)
                    }
                    v0.d_2.S(buttonModifier, modifierTag, c)

                    // Third nested group. Its modifier starts from d_2.c and passes through
                    // G.e_2.c and G.e_2.d before H0.a_2.c, and it reuses the outer column's
                    // arrangement and alignment.
                    val labelModifier = androidx.compose.foundation.layout.d_2.c
                    val spacerColumn = G.e_2.c(c)
                    val spacerSurface = G.e_2.d(labelModifier, spacerColumn)

                    val surfacePolicy = h0.v_2.a(verticalArrangement, centerAlignment, c, 0)
                    val surfaceLevel = c.P
                    val surfaceLocals = c.n()
                    val surfaceModifier = H0.a_2.c(spacerSurface, c)

                    c.W()

                    if (c.O) {
                        c.m(companionFactory)
                    } else {
                        c.f0()
                    }

                    v0.d_2.S(surfacePolicy, measurePolicyTag, c)
                    v0.d_2.S(surfaceLocals, localsTag, c)
                    if (c.O || c.H() != surfaceLevel) {
                        CommonUtils.configureSlot(surfaceLevel, c, surfaceLevel, levelTag)
                    }
                    v0.d_2.S(surfaceModifier, modifierTag, c)

                    // Keeps the shown preset in a stored state object, built from
                    // globalHotspots.presets only when c.H() returns the marker. Unlike the
                    // dismiss callback below, it is not checked with c.i(globalHotspots), so a
                    // later catalog with different presets keeps the earlier value.
                    c.S(1849434622)
                    var previewIdState = c.H()
                    // third must be a LooksCatalog in this branch. It feeds the preview state, the
                    // id list, the dismiss callback and PresetDetails.
                    val globalHotspots = third as LooksCatalog
                    if (previewIdState === composer) {
                        val newState = v0.d_2.L(ee.n_2.H(globalHotspots.presets), v0.L_2.i)
                        c.c0(newState)
                        previewIdState = newState
                    }
                    // The stored object must be a v0.Q_2 whose value is a LookPreset. The preview
                    // and the id are both read from that same value.
                    val previewIdDelegate: v0.K0_2<*> = previewIdState as v0.Q_2<*>
                    c.q(false)

                    UiComponents.PresetPreview(
                        (previewIdDelegate.value as LookPreset).preview,
                        (previewIdDelegate.value as LookPreset).id,
                        0,
                        null,
                        c
                    )

                    // Collects the id of every preset in catalog order. For presets with ids 4, 7
                    // and 9, the list is [4, 7, 9] before T6.z6_2.c receives it. The list is
                    // rebuilt on every drawing pass and is not stored.
                    val bottomSheetPresets = globalHotspots.presets
                    val presetIds = ArrayList<Int>(ee.p_2.n(bottomSheetPresets, 10))
                    for (item in bottomSheetPresets) {
                        presetIds.add(item.id)
                    }
                    val listState = T6.z6_2.c(presetIds)

                    // CallbackDispatcher is rebuilt when c.i(globalHotspots) returns true or the
                    // slot is empty; otherwise the stored instance is reused. It receives branch
                    // number 0, the catalog and previewIdDelegate.
                    c.S(-1633490746)
                    val previewDismissState = c.i(globalHotspots)
                    var prevDismiss = c.H()
                    if (previewDismissState || prevDismiss === composer) {
                        prevDismiss = CallbackDispatcher(0, globalHotspots, previewIdDelegate)
                        c.c0(prevDismiss)
                    }
                    val dismissAction = prevDismiss as se.k<*, *>

                    c.q(false)
                    UiComponents.PresetSelector(listState, null, dismissAction, c, 0)

                    ComposableScreens.Divider(0L, 0.0f, 0.0f, null, c, 0, 15)
                    UiComponents.PresetDetails(globalHotspots, null, c, 0)
                    // Group around the optional highlight section. With no highlights, neither a
                    // divider nor the list is drawn, even when a description exists. With
                    // highlights, a second divider follows only when the description type is not
                    // NoDescription.
                    c.S(1303385793)

                    val detailLooksState = first as LeicaLooksDetailUiState
                    val highlightsEmpty = detailLooksState.highlights.isEmpty()
                    val detailDescription = detailLooksState.description
                    if (!highlightsEmpty) {
                        ComposableScreens.Divider(0L, 0.0f, 0.0f, null, c, 0, 15)
                        val presetListModifier = androidx.compose.foundation.layout.a_2.g(unit, 24f)
                        UiComponents.HighlightList(detailLooksState.highlights, presetListModifier, c, 48)
                        if (detailDescription.type() != DescriptionType.NoDescription) {
                            ComposableScreens.Divider(0L, 0.0f, 0.0f, null, c, 0, 15)
                        }
                    }

                    c.q(false)

                    // The c.q(true) after this item closes the third group. That puts BottomFade
                    // in the second group and DescriptionSection in the outer one.
                    h0.c_2.b(androidx.compose.foundation.layout.d_2.b(unit, 50f), c)
                    c.q(true)

                    UiComponents.BottomFade(null, 50f, c, 390)
                    c.q(true)

                    // second is used here as an se.k callback, so for arity 1 the second value
                    // must be a callback, not state.
                    val descModifier = androidx.compose.foundation.layout.a_2.g(unit, 24f)
                    UiComponents.DescriptionSection(
                        detailDescription,
                        descModifier,
                        second as se.k<*, *>,
                        c,
                        48
                    )
                    // Closes the outer column. The three c.q(true) calls balance the three c.W()
                    // calls in reverse order.
                    c.q(true)
                } else {
                    c.M()
                }
                return unitValue
            }
            2 -> {
                val scope2 = receiver as h0.t_2
                val c = composerArg as v0.n_2
                val flags = (changedArg as Number).toInt()

                // Same skip rule as branch 0. receiver is cast to h0.t_2 but not otherwise read.
                if ((flags and 17) != 16 || !c.y()) {
                    // A single column group that starts from the base value. It is opened and
                    // filled the same way as the groups in branch 1 and closed by the c.q(true)
                    // after the last button.
                    val column2 = unit
                    val verticalArrangement2 = h0.j_2.c
                    val centerAlignment2 = H0.b_2.p
                    val rowMeasurePolicy2 = h0.v_2.a(verticalArrangement2, centerAlignment2, c, 0)
                    val level2 = c.P
                    val localsProvider2 = c.n()
                    val modifier2 = H0.a_2.c(column2, c)

                    f1.j_2.Z0.javaClass
                    val companionFactory2 = f1.i_2.b

                    c.W()

                    if (c.O) {
                        c.m(companionFactory2)
                    } else {
                        c.f0()
                    }

                    val measurePolicyTag2 = f1.i_2.e
                    v0.d_2.S(rowMeasurePolicy2, measurePolicyTag2, c)

                    val localsTag2 = f1.i_2.d
                    v0.d_2.S(localsProvider2, localsTag2, c)

                    val levelTag2 = f1.i_2.f
                    if (c.O || c.H() != level2) {
                        CommonUtils.configureSlot(level2, c, level2, levelTag2)
                    }

                    val modifierTag2 = f1.i_2.c
                    v0.d_2.S(modifier2, modifierTag2, c)

                    // Text is read through T6.i6_2.d with the resource ids as given. The header
                    // color comes from ThemedContent.localColors, read between c.S(-1427093385)
                    // and c.q(false).
                    val errorTitle = T6.i6_2.d(2132018016, c)
                    c.S(-1427093385)
                    val headerColor = c.l(ThemedContent.localColors) as ThemeColors
                    c.q(false)
                    val headerTextColor = headerColor.secondary()
                    val titleModifier = androidx.compose.foundation.layout.a_2.k(unit, 0.0f, 0.0f, 0.0f, 34f, 7)

                    t0.P1_2.b(
                        errorTitle,
                        titleModifier,
                        headerTextColor,
                        0L,
                        null,
                        0L,
                        z1.i_2(3),
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        c,
                        48,
                        0,
                        130552
                    )

                    val retryText = T6.i6_2.d(2132017972, c)
                    c.S(-2053345820)
                    val presetsAccessor = c.l(ThemedContent.localTypography) as CameraPresets
                    c.q(false)
                    presetsAccessor.javaClass
                    // buttonStyle is shared by the retry button and the secondary button. The
                    // second typography lookup further down is read only for its class, and no
                    // style is taken from it.
                    val cameraPresets = CameraPresets.buttonStyle
                    val fullWidth = androidx.compose.foundation.layout.d_2.a

                    // The retry callback is rebuilt when c.f(second) or c.i(first) is true, or
                    // when the slot is empty. The checks are joined with or rather than ||, so c.f
                    // and c.i both run on every pass even when the first is already true.
                    c.S(-1633490746)
                    val retrySecondArg = second as se.k<*, *>
                    val retryConfigure = c.f(retrySecondArg)
                    val retryFirstArg = first as ConnectionAttemptFailed
                    val retryHandlerState = retryConfigure or c.i(retryFirstArg)
                    var retryHandler = c.H()
                    if (retryHandlerState || retryHandler === composer) {
                        // DeferredTask receives branch number 2, then second, then first, in that
                        // order.
                        retryHandler = DeferredTask(2, retrySecondArg, retryFirstArg)
                        c.c0(retryHandler)
                    }
                    val onRetryClick = retryHandler as se.a_2<*>

                    c.q(false)
                    // fullWidth from d_2.a is the retry button's modifier. The secondary button
                    // starts from the same value, with 12f as the second argument of a_2.k.
                    ComposeButtons.PrimaryButton(retryText, onRetryClick, fullWidth, false, cameraPresets, null, null, false, c, 384, 232)

                    val printSettingsText = T6.i6_2.d(2132017926, c)
                    c.S(-2053345820)
                    val presetsAccessor2 = c.l(ThemedContent.localTypography) as CameraPresets
                    c.q(false)
                    presetsAccessor2.javaClass
                    val printButtonModifier = androidx.compose.foundation.layout.a_2.k(fullWidth, 0.0f, 12f, 0.0f, 0.0f, 13)

                    // third is the secondary button's action for arity 2. Its label uses resource
                    // id 2132017926, the same id used for the secondary button in branch 4.
                    ComposeButtons.SecondaryButton(
                        printSettingsText,
                        third as se.a_2<*>,
                        printButtonModifier,
                        0L,
                        null,
                        cameraPresets,
                        false,
                        c,
                        384,
                        88
                    )
                    // Closes the column group opened before the title.
                    c.q(true)
                } else {
                    c.M()
                }
                return unitValue
            }
            3 -> {
                val c = composerArg as v0.n_2
                val flags = (changedArg as Number).toInt()

                if ((flags and 17) != 16 || !c.y()) {
                    // Draws nothing when popup is null. The branch still returns Unit, and no c.S
                    // or c.W call is made in that case.
                    val popupState = (first as PairingPopupState).popup
                    if (popupState != null) {
                        val dismissCallback = second as se.k<*, *>
                        val onConnect = third as se.a_2<*>
                        // The arguments go in the order third then second: third is passed as
                        // onConnect and second as the dismiss callback.
                        PairingPopupCamera.PairingPopup(popupState, onConnect, dismissCallback, null, c, 0)
                    }
                } else {
                    c.M()
                }
                return unitValue
            }
            4 -> {
                val c = composerArg as v0.n_2
                val flags = (changedArg as Number).toInt()

                if ((flags and 17) != 16 || !c.y()) {
                    val themeProviderAccessor = ThemeProvider.typography(c)
                    themeProviderAccessor.javaClass
                    // titleStyle is used for the title and, through the same variable, for the
                    // primary button below.
                    val cameraPresets = CameraPresets.titleStyle

                    val titleTextColor = ThemeProvider.colors(c).primary()
                    val titleStyle = z1.i_2(3)
                    // first must be a String here. It is the only text in this branch that is not
                    // read from resources.
                    t0.P1_2.b(
                        first as String,
                        null,
                        titleTextColor,
                        0L,
                        null,
                        0L,
                        titleStyle,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        cameraPresets,
                        c,
                        0,
                        0,
                        65018
                    )

                    val disconnectText = T6.i6_2.d(2132017657, c)
                    ThemeProvider.typography(c).javaClass
                    // Both buttons end with .g(d_2.a). The first uses 36f and the second 12f as
                    // the second argument of a_2.k.
                    val buttonsModifier = androidx.compose.foundation.layout.a_2.k(unit, 0.0f, 36f, 0.0f, 0.0f, 13)
                    val disconnectModifier = buttonsModifier.g(androidx.compose.foundation.layout.d_2.a)

                    // third is the primary button's callback and second the secondary button's, so
                    // for arity 4 both captured callbacks must be se.a_2.
                    ComposeButtons.PrimaryButton(
                        disconnectText,
                        third as se.a_2<*>,
                        disconnectModifier,
                        false,
                        cameraPresets,
                        null,
                        null,
                        false,
                        c,
                        384,
                        232
                    )

                    val printLabel = T6.i6_2.d(2132017926, c)
                    ThemeProvider.typography(c).javaClass
                    val buttonHeight = CameraPresets.buttonStyle
                    // The secondary button receives the theme's secondary color in its fourth
                    // argument. buttonHeight holds CameraPresets.buttonStyle.
                    val buttonColor = ThemeProvider.colors(c).secondary()
                    val printModifier = androidx.compose.foundation.layout.a_2.k(unit, 0.0f, 12f, 0.0f, 0.0f, 13)
                        .g(androidx.compose.foundation.layout.d_2.a)

                    ComposeButtons.SecondaryButton(
                        printLabel,
                        second as se.a_2<*>,
                        printModifier,
                        buttonColor,
                        null,
                        buttonHeight,
                        false,
                        c,
                        384,
                        80
                    )
                } else {
                    c.M()
                }
                return unitValue
            }
            5 -> {
                val c = composerArg as v0.n_2
                val flags = (changedArg as Number).toInt()

                if ((flags and 17) != 16 || !c.y()) {
                    // first must be a FormatStorageUiState. third is passed before second, so the
                    // callbacks reach FormatStorageSheet in the order third, second.
                    FormattingSheet.FormatStorageSheet((first as FormatStorageUiState).storageInfo, third as se.a_2<*>, second as se.a_2<*>, c, 0)
                } else {
                    c.M()
                }
                return unitValue
            }
            6 -> {
                val scope3 = receiver as h0.P_2
                val c = composerArg as v0.n_2
                val flags = (changedArg as Number).toInt()
                // Same dirty computation and 19 against 18 test as branch 1, checked with
                // c.f(scope3).
                val dirty = if ((flags and 6) == 0) flags or (if (c.f(scope3)) 4 else 2) else flags

                if ((dirty and 19) != 18 || !c.y()) {
                    // A single column group in the receiver scope. Everything below it, up to
                    // c.q(true), is drawn inside it.
                    val column3 = androidx.compose.foundation.layout.a_2.f(unit, scope3)
                    val verticalArrangement3 = h0.j_2.c
                    val centerAlignment3 = H0.b_2.p
                    val rowMeasurePolicy3 = h0.v_2.a(verticalArrangement3, centerAlignment3, c, 0)
                    val level3 = c.P
                    val localsProvider3 = c.n()
                    val modifier3 = H0.a_2.c(column3, c)

                    f1.j_2.Z0.javaClass
                    val companionFactory3 = f1.i_2.b

                    c.W()

                    if (c.O) {
                        c.m(companionFactory3)
                    } else {
                        c.f0()
                    }

                    val measurePolicyTag3 = f1.i_2.e
                    v0.d_2.S(rowMeasurePolicy3, measurePolicyTag3, c)

                    val localsTag3 = f1.i_2.d
                    v0.d_2.S(localsProvider3, localsTag3, c)

                    val levelTag3 = f1.i_2.f
                    if (c.O || c.H() != level3) {
                        CommonUtils.configureSlot(level3, c, level3, levelTag3)
                    }

                    val modifierTag3 = f1.i_2.c
                    v0.d_2.S(modifier3, modifierTag3, c)

                    val scanState = first as ObvaRenUiState
                    // The toggle gets a null modifier, so the 0.6f step never applies to it. Only
                    // the title and the lens selection use fullModifier.
                    ScanModeScreens.ScanModeToggle(scanState.scanMode, second as se.k<*, *>, null, c, 0)

                    h0.c_2.b(androidx.compose.foundation.layout.d_2.b(unit, 24f), c)

                    val lensSettings = scanState.scanMode
                    val baseModifier = unit
                    // Content is dimmed while the scan mode is off.
                    val fullModifier = if (lensSettings.isEnabled()) {
                        baseModifier
                    } else {
                        T6.A6_2.a(baseModifier, 0.6f)
                    }

                    val scanningTitle = T6.i6_2.d(2132017675, c)
                    c.S(-2053345820)
                    val bodyPresets = c.l(ThemedContent.localTypography) as CameraPresets
                    c.q(false)
                    bodyPresets.javaClass
                    val bodyPaddingDp = CameraPresets.bodyStyle

                    c.S(-1427093385)
                    val headerColors = c.l(ThemedContent.localColors) as ThemeColors
                    c.q(false)
                    val headerTextColor = headerColors.secondary()

                    // a_2.i with 16f is applied on top of fullModifier, so the title gets both
                    // that and any 0.6f step.
                    val headerPaddingModifier = androidx.compose.foundation.layout.a_2.i(fullModifier, 16f, 0.0f, 2)
                    t0.P1_2.b(
                        scanningTitle,
                        headerPaddingModifier,
                        headerTextColor,
                        0L,
                        null,
                        0L,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        bodyPaddingDp,
                        c,
                        0,
                        0,
                        65528
                    )

                    h0.c_2.b(androidx.compose.foundation.layout.d_2.b(unit, 16f), c)

                    // third is the lens callback. The lens list, the selected lens and the enabled
                    // flag all come from the same ObvaRenUiState in first.
                    ScanModeScreens.LensSelection(scanState.lenses, scanState.selectedLens, lensSettings.isEnabled(), third as se.k<*, *>, fullModifier, c, 0)
                    c.q(true)
                } else {
                    c.M()
                }
                return unitValue
            }
            7 -> {
                val c = composerArg as v0.n_2
                val flags = (changedArg as Number).toInt()

                if ((flags and 17) != 16 || !c.y()) {
                    // There are three outcomes. ConnectedToAnotherCameraState, compared with ==,
                    // shows BottomActions. Any ConnectingToCameraState instance shows TopBar.
                    // Every other sheet value draws nothing. Each outcome has its own c.S key
                    // followed by c.q(false), including the empty one, so every outcome opens and
                    // closes exactly one keyed pair.
                    val connectionState = (first as ValleTixUiState).sheet
                    val activity = second as ValleTixDetailsActivity

                    if (connectionState == ConnectedToAnotherCameraState) {
                        c.S(-87935140)
                        ValleTixDetailsActivity.DEFAULT_INDEX
                        // third is used only in this case, as the action passed to BottomActions.
                        // second must be the ValleTixDetailsActivity whose members are called.
                        activity.BottomActions(null, third as se.a_2<*>, c, 0)
                        c.q(false)
                    } else if (connectionState is ConnectingToCameraState) {
                        c.S(-557020302)
                        ValleTixDetailsActivity.DEFAULT_INDEX
                        activity.TopBar(0, c)
                        c.q(false)
                    } else {
                        c.S(-87706360)
                        c.q(false)
                    }
                } else {
                    c.M()
                }
                return unitValue
            }
            8 -> {
                val c = composerArg as v0.n_2
                val flags = (changedArg as Number).toInt()

                if ((flags and 17) != 16 || !c.y()) {
                    // first must be a GalleryUiState, and only its header is drawn. third and then
                    // second are passed as the two callbacks.
                    val galleryUiState = (first as GalleryUiState).header
                    GalleryScreens.GalleryHeaderItem(galleryUiState, third as se.a_2<*>, second as se.a_2<*>, c, 0)
                } else {
                    c.M()
                }
                return unitValue
            }
            9 -> {
                val boxScope = receiver as h0.P_2
                val c = composerArg as v0.n_2
                val flags = (changedArg as Number).toInt()
                val dirty = if ((flags and 6) == 0) flags or (if (c.f(boxScope)) 4 else 2) else flags

                if ((dirty and 19) != 18 || !c.y()) {
                    // overlayColor is the palette scrim taken through O0.s_2.b with 0.4f, and
                    // scrimColor is the theme's primary color. Both go to the call below along
                    // with O0.s_2.i.
                    val backgroundColor = ColorPalette.scrim
                    val overlayColor = O0.s_2.b(backgroundColor, 0.4f)
                    val backgroundAlpha = O0.s_2.i

                    c.S(-1427093385)
                    val themeColors = c.l(ThemedContent.localColors) as ThemeColors
                    c.q(false)
                    val scrimColor = themeColors.primary()

                    val boxModifier = androidx.compose.foundation.layout.a_2.f(unit, boxScope)
                    // first must be a t0.K0_2 and is passed unchanged. second is a v0.Q_2 given to
                    // both content lambdas, so they read the same state object.
                    val gestureTarget = first as t0.K0_2

                    val detailState = second as v0.Q_2<*>
                    // D0.i_2.b wraps each lambda under its own fixed integer key. The second
                    // lambda also needs third to be a MemoriesFragment.
                    val topComposable = D0.i_2.b(-1737592605, ScopedContentLambda(3, detailState), c)
                    val sheetContent = D0.i_2.b(-33501860, MemoriesContentLambda(third as MemoriesFragment, detailState, 1), c)

                    androidx.compose.material.a_2.a(
                        topComposable,
                        boxModifier,
                        gestureTarget,
                        false,
                        null,
                        0.0f,
                        backgroundAlpha,
                        scrimColor,
                        overlayColor,
                        sheetContent,
                        c,
                        806_879_750,
                        56
                    )
                } else {
                    c.M()
                }
                return unitValue
            }
            else -> {
                val scope4 = receiver as h0.P_2
                val c = composerArg as v0.n_2
                val flags = (changedArg as Number).toInt()
                val dirty = if ((flags and 6) == 0) flags or (if (c.f(scope4)) 4 else 2) else flags

                if ((dirty and 19) != 18 || !c.y()) {
                    // third must be a v0.Q_2 whose value is a GalleryUiState. The value is read
                    // anew on each pass.
                    val uiState = (third as v0.Q_2<*>).value as GalleryUiState
                    val sessionHandler = second as SessionStateHandler
                    val settingsWrapper = sessionHandler.settings as de.f_2<*>

                    val cameraSettings = settingsWrapper.value as QualaraSettings
                    cameraSettings.javaClass
                    // Only the static flag is used. The cast above still requires settings.value
                    // to be a QualaraSettings and throws if it is not.
                    val galleryConfig = QualaraSettings.isFeatureEnabled()

                    // These four handler members are passed straight through. Only
                    // openPrintPreview, the two album selector methods and the two
                    // NavigationAction callbacks are wrapped and stored below.
                    val onNavigateBack = sessionHandler.onNavigateBack
                    val onToggleSelection = sessionHandler.onToggleSelection
                    val onShareSelected = sessionHandler.onShareSelected
                    val onDeleteSelected = sessionHandler.onDeleteSelected

                    // Five stored callbacks follow the same pattern. Each uses key 5_004_770, is
                    // rebuilt when c.i of its source object returns true or the slot is empty, and
                    // otherwise reuses the stored instance. This first one wraps
                    // SessionStateHandler.openPrintPreview, which takes a Media according to its
                    // JVM descriptor.
                    c.S(5_004_770)
                    val onAlbumClickState = c.i(sessionHandler)
                    var onAlbumClickCallback = c.H()
                    if (onAlbumClickState || onAlbumClickCallback === composer) {
                        onAlbumClickCallback = FunctionAdapter(1, sessionHandler, SessionStateHandler::class.java, "openPrintPreview", "openPrintPreview(Lcom/evrerex/mediastore/Media;)V", 0, 29)
                        c.c0(onAlbumClickCallback)
                    }
                    val onOpenPrintPreviewCallback = onAlbumClickCallback as ye.g_2<*>

                    c.q(false)
                    val onAlbumClick = onOpenPrintPreviewCallback as se.k<*, *>

                    // albumSelector() is called twice, once for each callback, and each result is
                    // checked with c.i separately. If it returns a different object on each call,
                    // both callbacks are rebuilt on every pass.
                    val internalState = sessionHandler.albumSelector()
                    c.S(5_004_770)
                    val openSelectorState = c.i(internalState)
                    var openSelectorCallback = c.H()
                    if (openSelectorState || openSelectorCallback === composer) {
                        // Reference to AlbumSelectorViewModel.setAlbumSelectorState, bound to the
                        // first albumSelector() result. Its descriptor (Z)V means it takes a
                        // Boolean and returns nothing.
                        openSelectorCallback = BoundFunctionReference(1, internalState, AlbumSelectorViewModel::class.java, "setAlbumSelectorState", "setAlbumSelectorState(Z)V", 0, 0)
                        c.c0(openSelectorCallback)
                    }
                    val onOpenStateUpdateCallback = openSelectorCallback as ye.g_2<*>

                    c.q(false)
                    val onOpenCameraCallback = onOpenStateUpdateCallback as se.k<*, *>

                    val closeSelectorState = sessionHandler.albumSelector()
                    c.S(5_004_770)
                    val navAction = c.i(closeSelectorState)
                    var closeSelectorCallback = c.H()
                    if (navAction || closeSelectorCallback === composer) {
                        // Reference to selectAlbum, which takes a QualaraAlbum, bound to the
                        // second albumSelector() result. It becomes the tenth argument of
                        // GalleryContent.
                        closeSelectorCallback = BoundFunctionReference(1, closeSelectorState, AlbumSelectorViewModel::class.java, "selectAlbum", "selectAlbum(Lcom/evrerex/feature/qualara/gallery/QualaraAlbum;)V", 0, 1)
                        c.c0(closeSelectorCallback)
                    }
                    val onCloseCameraCallback = closeSelectorCallback as ye.g_2<*>

                    c.q(false)
                    val onSelectAlbum = onCloseCameraCallback as se.k<*, *>
                    c.S(5_004_770)
                    var navAction2 = c.i(sessionHandler)
                    var navAction2Callback = c.H()
                    if (navAction2 || navAction2Callback === composer) {
                        // The two NavigationAction callbacks differ only in their second argument,
                        // 3 here and 4 below. Both are checked against sessionHandler.
                        navAction2Callback = NavigationAction(sessionHandler, 3)
                        c.c0(navAction2Callback)
                    }
                    val openEnlargeCallback = navAction2Callback as se.a_2<*>

                    c.q(false)
                    c.S(5_004_770)
                    var navAction3 = c.i(sessionHandler)
                    var navAction3Callback = c.H()
                    if (navAction3 || navAction3Callback === composer) {
                        navAction3Callback = NavigationAction(sessionHandler, 4)
                        c.c0(navAction3Callback)
                    }
                    val panClickedCallback = navAction3Callback as se.a_2<*>

                    c.q(false)
                    val onOpenSettings = sessionHandler.onOpenSettings
                    val fullScreenModifier = androidx.compose.foundation.layout.a_2.f(unit, scope4)

                    // Argument order matters. openPrintPreview goes in the eighth slot,
                    // setAlbumSelectorState in the ninth and selectAlbum in the tenth.
                    // NavigationAction 3 and 4 go in the eleventh and twelfth, and first, cast to
                    // i0.x_2, goes in the second.
                    GalleryScreens.GalleryContent(
                        uiState,
                        first as i0.x_2,
                        galleryConfig,
                        onNavigateBack,
                        onToggleSelection,
                        onShareSelected,
                        onDeleteSelected,
                        onAlbumClick,
                        onOpenCameraCallback,
                        onSelectAlbum,
                        openEnlargeCallback,
                        panClickedCallback,
                        onOpenSettings,
                        fullScreenModifier,
                        c,
                        0
                    )
                } else {
                    c.M()
                }
                return unitValue
            }
        }
    }
}
