/*
 * Builds a download-options sheet in Compose and chooses the reflective caller object used to read
 * or write a property. DownloadSheet branches on uiState.isDownloading. While it is true, only a
 * close bar over an empty-state message is shown; otherwise a scaffold holds the close bar,
 * scrollable option content and a bottom download button. The composables keep no state of their
 * own: callbacks pass down unchanged from DownloadSheet to the controls. createAccessorCaller maps
 * a property's signature to a method or field, hands field cases to createFieldCaller (which uses
 * isNotNullProperty and boundReceiver), and routes every branch except the mapped-signature one
 * through wrapInlineClassCaller.
 */
package app.util2

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Checkbox
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.RadioButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.callers.BoundAnnotatedStaticFieldGetter
import app.callers.BoundAnnotatedStaticFieldSetter
import app.callers.BoundAnnotatedStaticMethodCaller
import app.callers.BoundFieldGetter
import app.callers.BoundFieldSetter
import app.callers.BoundInlineGetterCaller
import app.callers.BoundInstanceMethodCaller
import app.callers.BoundStaticMethodCaller
import app.callers.Caller
import app.callers.EmptyCaller
import app.callers.FieldCaller
import app.callers.FieldGetter
import app.callers.FieldSetter
import app.callers.InlineGetterCaller
import app.callers.MethodCaller
import app.descriptors.ClassKind
import app.descriptors.Visibilities
import app.deserialized.DeserializedProperty
import app.jvmproto.JvmProtoChecks
import app.lazyvalue.LazyValue
import app.reflection.AnnotationNames
import app.reflection.JavaFieldSignature
import app.reflection.JavaMethodSignature
import app.reflection.KotlinPropertySignature
import app.reflection.MappedSignature
import app.reflection.PropertyAccessor
import app.reflection.ReflectionContainer
import app.reflection.SignatureMapper
import app.resolve.DescriptorChecks
import app.resolve.InlineClassChecks
import app.types.TypeChecks
import kotlinx.collections.immutable.ImmutableList
import java.lang.reflect.Field
import java.lang.reflect.Modifier as JavaModifier
import java.util.Locale
import kotlin.reflect.jvm.internal.KotlinReflectionInternalError

/**
 * Bottom area holding the download button. The outer column is padded by the safe-drawing bottom
 * and horizontal insets, so the button clears system bars and cutouts, and then by a further 24dp.
 * The button is fixed at 320dp and has 16dp of horizontal padding inside that width. The trailing
 * fillMaxWidth cannot exceed the fixed width, so the button itself is 320 - 2 * 16 = 288dp wide.
 */
@Composable
private fun ToggleCard(
    onToggle: () -> Unit,
    isLoading: Boolean
) {
    Column(
        Modifier
            .fillMaxWidth()
            .padding(
                WindowInsets.safeDrawing
                    .only(WindowInsetsSides.Bottom + WindowInsetsSides.Horizontal)
                    .asPaddingValues()
            )
            .padding(bottom = 24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        DefaultActionButton(
            text = stringResource(R.string.mtb_download_photos_video),
            onClick = onToggle,
            modifier = Modifier
                .width(320.dp)
                .padding(horizontal = 16.dp)
                .fillMaxWidth(),
            loading = isLoading
        )
    }
}

/**
 * A switch with a caption underneath. When isEnabled is false, the switch stops accepting input
 * and disabledAlpha dims the whole column, caption included. onCheckedChange receives the new
 * checked value straight from the Switch.
 */
@Composable
private fun OptionsSection(
    isEnabled: Boolean,
    isChecked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier
) {
    Column(
        modifier
            .padding(bottom = 32.dp)
            .disabledAlpha(isEnabled)
    ) {
        Surface(
            modifier = Modifier,
            shape = RoundedCornerShape(8.dp),
        ) {
            Switch(
                checked = isChecked,
                onCheckedChange = onCheckedChange,
                enabled = isEnabled,
            )
        }
        Text(
            modifier = Modifier.padding(top = 8.dp),
            text = stringResource(R.string.download_option_caption),
            style = AppTheme.typography.subtitle,
            color = AppTheme.colors.textSecondary,
        )
    }
}

/**
 * Public entry point that picks one of two layouts from uiState.isDownloading. The mode is
 * recomputed on every recomposition, so flipping the flag swaps the whole sheet. onCloseClicked is
 * wired into both layouts; the other callbacks reach only the options panel.
 */
@Composable
fun DownloadSheet(
    uiState: DownloadAssistantUiState,
    onSelectionOptionClicked: (selectedOption: Int) -> Unit,
    onFiletypeOptionClicked: (selectedOption: Int) -> Unit,
    onCloseClicked: () -> Unit,
    onDownloadClicked: () -> Unit,
    onIncludeVideoChanged: (Boolean) -> Unit,
    onDeleteAfterDownloadChanged: (Boolean) -> Unit
) {
    if (uiState.isDownloading) {
        TopBar(
            onClose = onCloseClicked
        )
    } else {
        DownloadOptionsPanel(
            onClose = onCloseClicked,
            onDownloadClick = onDownloadClicked,
            uiState = uiState,
            onDownloadOptionSelected = onSelectionOptionClicked,
            onDownloadOptionCheckBoxChecked = onFiletypeOptionClicked,
            onIncludeVideosToggle = onIncludeVideoChanged,
            onDeleteAfterDownloadToggle = onDeleteAfterDownloadChanged
        )
    }
}

/**
 * Draws one radio button per entry in options, with no label beside it. A button shows as selected
 * when its option equals selectedOption under ==, so equal duplicates in the list would all appear
 * selected. A click reports that row's option; this composable does not change the selection
 * itself.
 */
@Composable
private fun PaddedContent(
    options: ImmutableList<DownloadOptions>,
    selectedOption: DownloadOptions,
    onDownloadOptionSelected: (selectedOption: DownloadOptions) -> Unit,
    modifier: Modifier,
) {
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(8.dp),
    ) {
        Column {
            options.forEach { option ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    RadioButton(
                        selected = option == selectedOption,
                        onClick = { onDownloadOptionSelected(option) },
                    )
                }
            }
        }
    }
}

/**
 * Section title uppercased with the device's default locale, so the result follows locale casing
 * rules. For example, an "i" becomes a dotted capital under a Turkish locale.
 */
@Composable
private fun UppercaseLabel(
    modifier: Modifier
) {
    Text(
        modifier = modifier,
        text = stringResource(R.string.download_section_title).uppercase(Locale.getDefault()),
        style = AppTheme.typography.label,
        color = AppTheme.colors.textSecondary,
    )
}

/**
 * option is a string resource id that serves both as the label text and as the value passed back.
 * The checkbox ignores the new checked state it receives and calls onSelect(option) instead.
 * isSelected must therefore be updated by the caller for the tick to change. When enabled is
 * false, input is blocked and the whole surface is dimmed.
 */
@Composable
private fun ToggleOption(
    option: Int,
    enabled: Boolean,
    isSelected: Boolean,
    onSelect: (selectedOption: Int) -> Unit,
    modifier: Modifier
) {
    Surface(
        modifier = modifier
            .disabledAlpha(enabled),
        shape = RoundedCornerShape(8.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Checkbox(
                checked = isSelected,
                onCheckedChange = { onSelect(option) },
                enabled = enabled,
            )
            Text(
                text = stringResource(option),
            )
        }
    }
}

/**
 * Layout used while a download runs. It has no bottom bar, and its body is the empty-state
 * message. The safe-drawing insets are given as the scaffold's content insets.
 */
@Composable
private fun TopBar(
    onClose: () -> Unit,
) {
    Scaffold(
        contentWindowInsets = WindowInsets.safeDrawing,
        topBar = { ActionBanner(onClose = onClose) },
        bottomBar = {},
    ) {
        EmptyState()
    }
}

/**
 * UiScaffold receives, by position, the close banner, then the download-button card, then the
 * scrollable body. Every option callback is forwarded to ScrollableContent unchanged.
 */
@Composable
private fun DownloadOptionsPanel(
    onClose: () -> Unit,
    onDownloadClick: () -> Unit,
    uiState: DownloadAssistantUiState,
    onDownloadOptionSelected: (selectedOption: Int) -> Unit,
    onDownloadOptionCheckBoxChecked: (selectedOption: Int) -> Unit,
    onIncludeVideosToggle: (Boolean) -> Unit,
    onDeleteAfterDownloadToggle: (Boolean) -> Unit
) {
    UiScaffold(
        { ActionBanner(onClose = onClose) },
        { ToggleCard(onToggle = onDownloadClick, isLoading = uiState.isDownloading) },
    ) {
        ScrollableContent(
            uiState = uiState,
            onDownloadOptionSelected = onDownloadOptionSelected,
            onDownloadOptionCheckBoxChecked = onDownloadOptionCheckBoxChecked,
            onIncludeVideosToggle = onIncludeVideosToggle,
            onDeleteAfterDownloadToggle = onDeleteAfterDownloadToggle
        )
    }
}

/**
 * Hint text in the secondary subtitle style; the default modifier lets callers leave placement
 * out.
 */
@Composable
private fun TitleText(
    modifier: Modifier = Modifier
) {
    Text(
        modifier = modifier,
        text = stringResource(R.string.download_option_hint),
        style = AppTheme.typography.subtitle,
        color = AppTheme.colors.textSecondary,
    )
}

/**
 * Centered illustration and two lines of text. Styles here come from ThemeComponenta's getters
 * rather than AppTheme. The content is inset by 60dp on each side. The second line is fixed at
 * 250dp, and the later fillMaxWidth cannot widen it.
 */
@Composable
private fun EmptyState(
    modifier: Modifier = Modifier
) {
    Column(
        modifier
            .fillMaxWidth()
            .padding(horizontal = 60.dp, vertical = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(R.drawable.ic_empty_unscreen),
            contentDescription = null,
            modifier = Modifier.padding(bottom = 32.dp)
        )
        Text(
            text = stringResource(R.string.mtb_skip),
            modifier = Modifier.padding(bottom = 8.dp),
            style = ThemeComponenta
                .getTypography()
                .bodySmall,
            color = ThemeComponenta
                .getColors()
                .textPrimary,
            textAlign = TextAlign.Center,
        )
        Text(
            text = stringResource(R.string.mtb_photo_video),
            modifier = Modifier
                .width(250.dp)
                .fillMaxWidth(),
            style = ThemeComponenta
                .getTypography()
                .captionSmall,
            color = ThemeComponenta
                .getColors()
                .textSecondary,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * Top bar tinted with the sheet background colour, holding a single close icon button that calls
 * onClose.
 */
@Composable
private fun ActionBanner(
    onClose: () -> Unit,
) {
    ColoredBar(
        color = AppTheme.colors.sheetBackground,
        content = {
            IconButton(
                onClick = onClose,
            ) {
                Icon(
                    imageVector = Icons.Default.Close,
                    contentDescription = null,
                )
            }
        },
    )
}

/**
 * Any signature listed in ReflectionContainer.specialSignatures gets EmptyCaller before a
 * signature is mapped or a member is looked up. Otherwise the mapped signature type decides
 * whether a compiled accessor method, a Java method or a field is used.
 */
fun createAccessorCaller(accessor: PropertyAccessor, isGetter: Boolean): Caller {
    if (ReflectionContainer.specialSignatures.matches(accessor.property.signature)) {
        return EmptyCaller
    }
    val caller: Caller = when (val signature = SignatureMapper.mapProperty(accessor.property.descriptor)) {
        is KotlinPropertySignature -> {
            val proto = signature.proto
            // Bit 4 marks a stored getter, bit 8 a stored setter
            val accessorProto = if (isGetter) {
                // Example: with bitField = 12, both tests pass. With bitField = 4, a setter
                // request computes 4 and 8 = 0, so accessorProto is null and the field fallback
                // below runs.
                if ((proto.bitField and 4) == 4) proto.getter else null
            } else if ((proto.bitField and 8) == 8) {
                proto.setter
            } else {
                null
            }
            // nameIndex and descIndex index the signature's string table. The resolved name and
            // descriptor are then looked up on the container; a missing method yields null, not an
            // error.
            val method = if (accessorProto != null) {
                accessor.property.container.findMethod(
                    signature.strings.getString(accessorProto.nameIndex),
                    signature.strings.getString(accessorProto.descIndex)
                )
            } else {
                null
            }
            // With no accessor method, the value is reached either through the inline-class getter
            // (for the underlying property) or through the backing field.
            if (method == null) {
                if (InlineClassChecks.isUnderlyingProperty(accessor.property.descriptor) &&
                    accessor.property.descriptor.visibility == Visibilities.inlineClassFieldVisibility
                ) {
                    // An underlying property whose containing declaration yields no inline class
                    // is treated as an internal error.
                    val inlineClass = inlineClassOf(accessor.property.descriptor.containingDeclaration)
                        ?: throw KotlinReflectionInternalError(
                            "Underlying property of inline class " + accessor.property + " should have a field"
                        )
                    val getter = findInlineClassGetter(inlineClass, accessor.property.descriptor)
                    // A bound caller fixes the receiver from boundReceiver(). An unbound caller
                    // instead receives information about the getter's declaring class.
                    if (accessor.isBound) {
                        BoundInlineGetterCaller(getter, accessor.boundReceiver())
                    } else {
                        InlineGetterCaller(getter, declaringClassInfo(getter.declaringClass))
                    }
                } else {
                    // The lazy field is forced only on this path. A null field means the property
                    // has neither an accessor nor a field, which is reported as an error.
                    val field = (accessor.property.fieldLazy as LazyValue<*>).value as Field?
                        ?: throw KotlinReflectionInternalError(
                            "No accessors or field is found for property " + accessor.property
                        )
                    createFieldCaller(accessor, isGetter, field)
                }
            } else if (!JavaModifier.isStatic(method.modifiers)) {
                if (accessor.isBound) BoundInstanceMethodCaller(method, accessor.boundReceiver()) else MethodCaller(method, 0)
            } else if (accessor.property.descriptor.annotations.hasAnnotation(AnnotationNames.staticAccessor)) {
                if (accessor.isBound) BoundAnnotatedStaticMethodCaller(method) else MethodCaller(method, 1)
            } else {
                if (accessor.isBound) BoundStaticMethodCaller(method, accessor.boundReceiver()) else MethodCaller(method, 2)
            }
        }
        is JavaFieldSignature -> createFieldCaller(accessor, isGetter, signature.field)
        is JavaMethodSignature -> {
            // A getter is always available on a Java method signature. The missing-setter error
            // fires only when a setter is requested.
            val method = if (isGetter) {
                signature.getter
            } else {
                signature.setter ?: throw KotlinReflectionInternalError(
                    "No source found for setter of Java method property: " + signature.getter
                )
            }
            if (accessor.isBound) BoundInstanceMethodCaller(method, accessor.boundReceiver()) else MethodCaller(method, 0)
        }
        is MappedSignature -> {
            // A mapped signature supplies names and descriptors, not Method objects, so the method
            // is looked up on the container. A missing setter signature or a failed lookup throws.
            val accessorSignature = if (isGetter) {
                signature.getter
            } else {
                signature.setter ?: throw KotlinReflectionInternalError(
                    "No setter found for property " + accessor.property
                )
            }
            val method = accessor.property.container.findMethod(
                accessorSignature.signature.name,
                accessorSignature.signature.descriptor
            ) ?: throw KotlinReflectionInternalError("No accessor found for property " + accessor.property)
            JavaModifier.isStatic(method.modifiers)
            // Returns directly, so callers from mapped signatures skip wrapInlineClassCaller.
            return if (accessor.isBound) {
                BoundInstanceMethodCaller(method, accessor.boundReceiver())
            } else {
                MethodCaller(method, 0)
            }
        }
    }
    // All other branches end here, and the chosen caller is wrapped for inline-class handling of
    // the accessor's descriptor.
    return wrapInlineClassCaller(caller, accessor.descriptor, false)
}

/**
 * Selects among six field-caller shapes: static or instance access, staticAccessor annotated or
 * not, and bound or unbound. Getter versus setter then gives the final type. Every setter also
 * receives whether the property type is non-nullable.
 */
fun createFieldCaller(accessor: PropertyAccessor, isGetter: Boolean, field: Field): FieldCaller {
    val descriptor = accessor.property.descriptor
    val container = descriptor.containingDeclaration
    // Companion fields outside interfaces and annotation classes skip the static callers
    val usesInstanceAccess = DescriptorChecks.isCompanion(container) && container.containingDeclaration.let { outer ->
        !DescriptorChecks.isKind(outer, ClassKind.INTERFACE) && !DescriptorChecks.isKind(outer, ClassKind.ANNOTATION_CLASS) ||
            descriptor is DeserializedProperty && JvmProtoChecks.hasInterfaceCompanionFlag(descriptor.proto)
    }
    // Static paths run only when the field is static and the companion rule above did not force
    // instance access.
    if (!usesInstanceAccess && JavaModifier.isStatic(field.modifiers)) {
        // Annotated static fields: the bound getters and setters take no receiver, and the unbound
        // ones use mode 1.
        if (accessor.property.descriptor.annotations.hasAnnotation(AnnotationNames.staticAccessor)) {
            if (isGetter) {
                return if (accessor.isBound) {
                    BoundAnnotatedStaticFieldGetter(field, false)
                } else {
                    FieldGetter(field, true, 1)
                }
            }
            return if (accessor.isBound) {
                BoundAnnotatedStaticFieldSetter(field, isNotNullProperty(accessor), false)
            } else {
                FieldSetter(field, isNotNullProperty(accessor), true, 1)
            }
        }
        // Unannotated static fields build the same caller whether or not the accessor is bound, so
        // the bound receiver is not used here.
        if (isGetter) {
            return FieldGetter(field, false, 2)
        }
        return FieldSetter(field, isNotNullProperty(accessor), false, 2)
    }
    // Instance fields: bound callers capture the receiver, and unbound ones take it at call time.
    if (isGetter) {
        return if (accessor.isBound) {
            BoundFieldGetter(field, accessor.boundReceiver())
        } else {
            FieldGetter(field, true, 0)
        }
    }
    return if (accessor.isBound) {
        BoundFieldSetter(field, isNotNullProperty(accessor), accessor.boundReceiver())
    } else {
        FieldSetter(field, isNotNullProperty(accessor), true, 0)
    }
}

/**
 * True when the declared type is not nullable. For example, String gives true and String? gives
 * false.
 */
fun isNotNullProperty(accessor: PropertyAccessor): Boolean {
    return !TypeChecks.isNullable(accessor.property.descriptor.type)
}

/**
 * Reads the property's raw bound receiver and passes it, with the property descriptor, through
 * unboxBoundReceiver. Every bound caller above that takes a receiver obtains it this way.
 */
fun PropertyAccessor.boundReceiver(): Any? {
    val property = this.property
    val descriptor = property.descriptor
    return unboxBoundReceiver(property.rawBoundReceiver, descriptor)
}
