/*
 * Runs one of three jobs chosen by kind, casting value, arg and extra to the types that job needs.
 * Kind 0 drives the splash screen: given the fragment, an IntroKind and the presenter, it switches
 * on the step's ordinal and then either swaps the fragment's root content through
 * TransitionManager scenes, launches the sign-in intent, shows a Compose overlay or asks the
 * fragment for its next step. Kind 1 builds a copy of LooksCatalogUiState that holds new looks and
 * the supported cameras. Any other kind turns a SettingValueInfo into a CameraSettingValue, or
 * into null when the value has no label or mapping. A wrong argument type for the chosen kind
 * throws ClassCastException.
 */
package app.splash

import androidx.transition.ChangeBounds
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.compose.ui.platform.ComposeView
import androidx.transition.Fade
import androidx.transition.Scene
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import kotlinx.collections.immutable.toPersistentList
import kotlinx.collections.immutable.toPersistentSet
import logging.AppLogger
import app.camera.layout.LooksCatalogUiState
import app.camera2.LookBase
import app.camera.layout.LeicaLooksCatalogViewModel
import net.grandcentrix.libleica.SettingType
import net.grandcentrix.libleica.SettingValueInfo
import settings.CameraIcons
import app.camera.settings3.CameraSettingValue
import app.camera.settings3.IconDrawable
import app.camera.settings3.SettingOptions
import app.camera.settings3.SettingResultType
import app.camera.settings3.SettingsMapper

/**
 * The meaning of arg and extra depends on kind: for 0 they are an IntroKind and an IntroPresenter,
 * for 1 a List<LookBase> and a LeicaLooksCatalogViewModel, and otherwise a SettingResultType and a
 * SettingsMapper.
 */
class IntroCallback(val kind: Int, val arg: Any, val extra: Any): Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                val view = value as SplashFragment
                // This local kind shadows the constructor property, so inside this branch kind
                // means the intro step, not the job selector.
                val kind = arg as IntroKind
                val presenter = extra as IntroPresenter
                // Each intro step is handled by its position in IntroKind
                when (kind.ordinal) {
                    0 -> {
                        // The remote flag is read before the activity checks and is handed to the
                        // listener of the combined transition below.
                        val skipEnabled = presenter.settingsStore.remoteConfig.getBoolean("sso_skip_enabled")
                        // The null test must come first because requireActivity throws
                        // IllegalStateException on a detached fragment. In both failure cases the
                        // step is only logged and is not retried.
                        if (view.activity == null) {
                            AppLogger.e("Activity is null - do not show app introduction")
                        } else if (view.requireActivity().isFinishing) {
                            AppLogger.e("Activity is finishing - do not show app introduction")
                        } else {
                            // The scene swaps the splash root's content for the main binding's
                            // root, and the transitions below pick their views by target from both
                            // bindings.
                            val mainScene = Scene(view.viewBinding.root, view.mainBinding.root)
                            val introFadeTransition = Fade().apply {
                                addTarget(view.viewBinding.buttonsContainer)
                                addTarget(view.mainBinding.footerContainer)
                                duration = 550L
                                interpolator = AccelerateDecelerateInterpolator()
                            }
                            val startIconMoveTransition = TransitionSet().apply {
                                addTarget(view.mainBinding.simpleLogoContainer.root)
                                addTarget(view.mainBinding.simpleHeadline.root)
                                duration = 350L
                                startDelay = 350L
                                interpolator = DecelerateInterpolator()
                                ordering = TransitionSet.ORDERING_TOGETHER
                                addTransition(Fade())
                                // Fade and ChangeBounds run together on the same targets, so the
                                // logo and headline fade while they move to their new layout
                                // position.
                                addTransition(ChangeBounds())
                            }
                            val buttonsShowTransition = TransitionSet().apply {
                                addTarget(view.mainBinding.buttonsContainer)
                                duration = 350L
                                startDelay = 400L
                                interpolator = DecelerateInterpolator()
                                ordering = TransitionSet.ORDERING_TOGETHER
                                addTransition(Fade())
                                addTransition(ChangeBounds())
                            }
                            val labelShowTransition = TransitionSet().apply {
                                addTarget(view.mainBinding.regularLabel)
                                duration = 350L
                                startDelay = 400L
                                interpolator = DecelerateInterpolator()
                                ordering = TransitionSet.ORDERING_TOGETHER
                                addTransition(Fade())
                                addTransition(ChangeBounds())
                            }
                            // All four parts start together, so the set ends with the slowest one.
                            // The fade runs from 0 to 550 ms, the logo and headline from 350 to
                            // 700 ms, and the buttons and label from 400 to 750 ms, so the
                            // listener sees the end at about 750 ms.
                            val set = TransitionSet().apply {
                                ordering = TransitionSet.ORDERING_TOGETHER
                                addTransition(introFadeTransition)
                                addTransition(startIconMoveTransition)
                                addTransition(buttonsShowTransition)
                                addTransition(labelShowTransition)
                                addListener(SplashTransitionListener(view, skipEnabled))
                            }
                            TransitionManager.go(mainScene, set)
                        }
                    }
                    1 -> {
                        if (view.activity == null) {
                            AppLogger.e("Activity is null - do not show regular launch animation")
                        } else if (view.requireActivity().isFinishing) {
                            AppLogger.e("Activity is finishing - do not show regular launch animation")
                        } else {
                            val context = view.requireContext()
                            // getSceneForLayout inflates main_content into the splash root when
                            // the scene is entered, unlike the branch above, which reuses the
                            // already bound main view.
                            val scene = Scene.getSceneForLayout(view.viewBinding.root, R.layout.main_content, context)
                            TransitionManager.go(scene, Fade().apply {
                                duration = 550L
                                interpolator = AccelerateDecelerateInterpolator()
                                addListener(SplashTransitionHandler(1, view))
                            })
                        }
                    }
                    2 -> {
                        // The auth intent from the presenter's login manager is started through
                        // the fragment's mediaPermissionLauncher, so the result goes to whatever
                        // callback that launcher was registered with.
                        val loginIntent = presenter.ssoLauncher.createAuthIntent()
                        view.mediaPermissionLauncher.launch(loginIntent)
                    }
                    3 -> {
                        val context = view.requireContext()
                        // A new ComposeView becomes the whole scene each time. Because go is
                        // called without a transition, TransitionManager's default transition is
                        // used.
                        val composeView = ComposeView(context)
                        composeView.setContent { view.OverlayContent() }
                        TransitionManager.go(Scene(view.viewBinding.root, composeView))
                    }
                    4 -> {
                        val scene = Scene(view.viewBinding.root, view.consentBinding.root)
                        // Fade.OUT limits this fade to disappearing views, so the footer, logo,
                        // headline and buttons only fade away.
                        val fadeOutTransition = Fade(Fade.OUT).apply {
                            addTarget(view.mainBinding.footerContainer)
                            addTarget(view.mainBinding.simpleLogoContainer.root)
                            addTarget(view.mainBinding.simpleHeadline.root)
                            addTarget(view.mainBinding.buttonsContainer)
                        }
                        val headerShowTransition = TransitionSet().apply {
                            addTarget(view.consentBinding.header.root)
                            startDelay = 350L
                            duration = 350L
                            interpolator = DecelerateInterpolator()
                            ordering = TransitionSet.ORDERING_TOGETHER
                            addTransition(Fade())
                            addTransition(ChangeBounds())
                        }
                        val contentShowTransition = TransitionSet().apply {
                            addTarget(view.consentBinding.content)
                            startDelay = 400L
                            duration = 350L
                            interpolator = DecelerateInterpolator()
                            ordering = TransitionSet.ORDERING_TOGETHER
                            addTransition(Fade())
                            addTransition(ChangeBounds())
                        }
                        val showTransition = TransitionSet().apply {
                            ordering = TransitionSet.ORDERING_TOGETHER
                            addTransition(headerShowTransition)
                            addTransition(contentShowTransition)
                        }
                        // Sequential ordering makes the consent views wait until the fade-out has
                        // finished. After that, the header shows from 350 to 700 ms and the
                        // content from 400 to 750 ms, both counted from the start of the show set.
                        val set = TransitionSet().apply {
                            ordering = TransitionSet.ORDERING_SEQUENTIAL
                            addTransition(fadeOutTransition)
                            addTransition(showTransition)
                            addListener(SplashTransitionHandler(0, view))
                        }
                        TransitionManager.go(scene, set)
                    }
                    5 -> {
                        view.showNextStep()
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
                // Every ordinal from 0 to 5 reaches this Unit return. Any other ordinal has
                // already thrown NoWhenBranchMatchedException.
                return Unit
            }

            1 -> {
                val uiState = value as LooksCatalogUiState
                @Suppress("UNCHECKED_CAST")
                val newLooks = arg as List<LookBase>
                val viewModel = extra as LeicaLooksCatalogViewModel
                // Only newLooks and supportedCameras change. toPersistentSet drops duplicate
                // looks, and the camera list is read again from the view model's settings on each
                // call.
                return uiState.copy(
                    newLooks = newLooks.toPersistentSet(),
                    supportedCameras = viewModel.settings.featureSet().toPersistentList()
                )
            }

            else  -> {
                val settingValueInfo = value as SettingValueInfo
                val setting = (arg as SettingResultType)
                // Selection compares the value with the camera's current value by equality.
                val selected = (settingValueInfo.value == setting.settingResult.currentValue)
                when (setting.settingType) {
                    SettingType.IMAGE_RESOLUTION, SettingType.DNG_RESOLUTION -> {
                        // DNG and image resolutions use separate option tables keyed by the
                        // setting value. Neither uses the mapper, and both get CameraIcons.NONE as
                        // the drawable.
                        val settingValueResolutionOptionsOptions = if (setting.settingType == SettingType.DNG_RESOLUTION) {
                            SettingOptions.dngResolutionOptions
                        } else {
                            SettingOptions.imageResolutionOptions
                        }
                        val resolutionOption = settingValueResolutionOptionsOptions[settingValueInfo.value]
                        // A missing entry and an entry with a null label are both treated as
                        // unmapped: the value is logged and null is returned instead of an item.
                        if (resolutionOption?.label == null) {
                            AppLogger.w("settingValue ${settingValueInfo.value} is not mapped to imageResolution")
                            return null
                        }
                        return CameraSettingValue(
                            settingValue = settingValueInfo.value,
                            drawable = CameraIcons.NONE,
                            label = resolutionOption.label,
                            selected = selected
                        )
                    }

                    else                             -> {
                        // extra is cast only on this path, so for the resolution types it is never
                        // read.
                        val settingValueOptionItem = (extra as SettingsMapper).findValueMapping(
                            value = settingValueInfo.value
                        )
                        if (settingValueOptionItem == null) {
                            AppLogger.w("settingValue ${settingValueInfo.value.name} is not mapped valueDrawable")
                            return null
                        }
                        // A mapping without an icon still yields an item with CameraIcons.NONE;
                        // only a missing mapping returns null.
                        return CameraSettingValue(
                            settingValue = settingValueInfo.value,
                            drawable = settingValueOptionItem.icon?.let { IconDrawable(it) } ?: CameraIcons.NONE,
                            label = settingValueOptionItem.label,
                            selected = selected
                        )
                    }
                }
            }
        }
    }

}
