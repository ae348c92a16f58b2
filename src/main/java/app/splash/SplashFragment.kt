/*
 * Hosts the splash and intro screens, taking its presenter from a lazily created component and
 * driving the intro through permission launchers and transitions. The result launchers are
 * registered when the fragment is constructed and report to PermissionResultListener, whose
 * branches deliver SplashDeliveryAction steps back to this fragment. After consent, the permission
 * request ends by notifying the launch listeners, while the notification request ends by running
 * the intro transition, and the end of that transition wires the tracking switches and buttons.
 * newInstance sets the regular launch and inset callbacks as plain fields.
 */
package app.splash

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.transition.ChangeBounds
import androidx.transition.Fade
import androidx.transition.Scene
import androidx.transition.Transition
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import app.base.BasePresenterFragment
import app.base.deliverToView
import app.di.ComponentFactory
import app.util2.ViewBindingDelegates
import com.evrerex.oneleicaapp.R
import com.evrerex.oneleicaapp.databinding.FragmentSplashBinding
import com.evrerex.oneleicaapp.databinding.IntroConsentBinding
import com.evrerex.oneleicaapp.databinding.IntroButtonsBinding
import com.evrerex.oneleicaapp.databinding.IntroLoginBinding
import com.evrerex.oneleicaapp.databinding.IntroLogoBinding

class SplashFragment : BasePresenterFragment<IntroPresenter, SplashView>(), SplashView {
	/**
	 * Invoked with FIRST_LAUNCH once the permission request that follows consent returns, and with
	 * REGULAR_LAUNCH when a kind 1 SplashTransitionHandler transition starts.
	 */
	var onFirstLaunchListener: ((LaunchType) -> Unit)? = null

	/**
	 * Set by newInstance. It gets FIRST_LAUNCH after the post-consent permission request and
	 * REGULAR_LAUNCH when a kind 1 SplashTransitionHandler transition ends.
	 */
	var onRegularLaunchListener: ((LaunchType) -> Unit)? = null

	val viewBinding: FragmentSplashBinding by ViewBindingDelegates.create(this, FragmentSplashBinding::bind)

	/**
	 * Each getter further down casts its lazy value to one binding type, so each lazy must produce
	 * exactly that type or the getter throws ClassCastException.
	 */
	private val mainBindingLazy = lazy(SplashLazy(this, 0))

	private val buttonsBindingLazy = lazy(SplashLazy(this, 1))

	private val logoBindingLazy = lazy(SplashLazy(this, 2))

	private val consentBindingLazy = lazy(SplashLazy(this, 3))

	/**
	 * Receives the system bar insets of the splash screen's view.
	 */
	private var onSafeAreaListener: ((Insets) -> Unit)? = null

	private val viewModelLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED, ComponentFactory(4, this))

	override fun createPresenter(): IntroPresenter = viewModelLazy.value as IntroPresenter
	/**
	 * The launchers are created in property initializers because the Activity Result API requires
	 * registration before the fragment reaches the created state; registering later throws
	 * IllegalStateException.
	 */
	val bluetoothPermissionLauncher = registerForActivityResult(
		ActivityResultContracts.RequestMultiplePermissions(), PermissionResultListener(0, this@SplashFragment)
	)
	val permissionLauncher = registerForActivityResult(
		ActivityResultContracts.RequestMultiplePermissions(), PermissionResultListener(1, this@SplashFragment)
	)
	val notificationPermissionLauncher = registerForActivityResult(
		ActivityResultContracts.RequestPermission(), PermissionResultListener(2, this@SplashFragment)
	)
	/**
	 * Starts an activity rather than asking for a permission. PermissionResultListener passes only
	 * a RESULT_OK result on to the presenter's login handling.
	 */
	val mediaPermissionLauncher = registerForActivityResult(
		ActivityResultContracts.StartActivityForResult(), PermissionResultListener(3, this@SplashFragment)
	)

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		super.onCreateView(inflater, container, savedInstanceState)
		return inflater.inflate(R.layout.fragment_splash, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// Reports only the system bar part of the insets and returns the insets unconsumed, so
		// child views still receive them.
		ViewCompat.setOnApplyWindowInsetsListener(view) { _, insets ->
			onSafeAreaListener?.invoke(insets.getInsets(WindowInsetsCompat.Type.systemBars()))
			insets
		}
	}

	/**
	 * The last permission step: asks for the notification permission, which then runs the intro
	 * transition.
	 */
	fun showNextStep() {
		notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
	}

	/**
	 * Explains why the app needs Bluetooth before the permission is asked for.
	 */
	@Composable
	fun OverlayContent() {
		Column(Modifier.fillMaxSize().background(Color(0xFF101010)).padding(24.dp), verticalArrangement = Arrangement.Center) {
			Text(stringResource(R.string.intro_bluetooth_title), color = Color.White, fontSize = 22.sp)
			Text(stringResource(R.string.intro_bluetooth_text), color = Color(0xFFBDBDBD), modifier = Modifier.padding(vertical = 16.dp))
			// The button does not ask for the permission directly. It delivers kind 2, which
			// launches the Bluetooth scan and connect request, and the result of that request
			// continues onboarding.
			Button(onClick = { presenter.deliverToView(SplashDeliveryAction(2)) }) {
				Text(stringResource(R.string.intro_btn_continue_no_tracking))
			}
		}
	}

	val mainBinding: IntroLoginBinding get() = mainBindingLazy.value as IntroLoginBinding
	val logoBinding: IntroLogoBinding get() = logoBindingLazy.value as IntroLogoBinding
	val buttonsBinding: IntroButtonsBinding get() = buttonsBindingLazy.value as IntroButtonsBinding
	val consentBinding: IntroConsentBinding get() = consentBindingLazy.value as IntroConsentBinding

	/**
	 * Swaps the splash content for the buttons layout and animates the change. The logo fades out
	 * first; then the title, the checkbox and switch rows, and the continue and toggle buttons
	 * fade and move together. Each group waits 350 ms and so ends 650, 700 or 750 ms after the
	 * logo fade. The end listener wires the controls, so they stay inert until the animation
	 * finishes.
	 */
	fun runIntroTransition() {
        val rootBinding = viewBinding
        val frameLayout = buttonsBinding
        // Entering a Scene built with a layout view removes the root's current children and adds
        // the buttons layout in their place.
        val topLevelTransition = Scene(rootBinding.root, frameLayout.root)

        val logoFadeTransition: Transition = Fade(Fade.OUT)
        logoFadeTransition.addTarget(logoBinding.logoContainer.root)
        val appLogoImageView = logoBinding.logo
        logoFadeTransition.addTarget(appLogoImageView)

        val transitionLogoTransitionSet = TransitionSet()
        val skipButton = buttonsBinding.title
        transitionLogoTransitionSet.addTarget(skipButton)
        transitionLogoTransitionSet.setDuration(300L)
        transitionLogoTransitionSet.setStartDelay(350L)
        transitionLogoTransitionSet.setInterpolator(DecelerateInterpolator())
        // Ordering 0 is ORDERING_TOGETHER, so Fade and ChangeBounds run at the same time on the
        // same targets.
        transitionLogoTransitionSet.setOrdering(0)
        transitionLogoTransitionSet.addTransition(Fade())
        transitionLogoTransitionSet.addTransition(ChangeBounds())

        val bottomButtonsTransitionSet = TransitionSet()
        val buttonCheckBoxes = buttonsBinding.checkboxes
        bottomButtonsTransitionSet.addTarget(buttonCheckBoxes.root)
        val trackingSwitches = buttonsBinding.trackingSwitches
        bottomButtonsTransitionSet.addTarget(trackingSwitches.root)
        bottomButtonsTransitionSet.setDuration(350L)
        bottomButtonsTransitionSet.setStartDelay(350L)
        bottomButtonsTransitionSet.setInterpolator(DecelerateInterpolator())
        bottomButtonsTransitionSet.setOrdering(0)
        bottomButtonsTransitionSet.addTransition(Fade())
        bottomButtonsTransitionSet.addTransition(ChangeBounds())

        val labelAndStatusTransitionSet = TransitionSet()
        val statusLabel = buttonsBinding.continueButton
        labelAndStatusTransitionSet.addTarget(statusLabel)
        val statusText = buttonsBinding.toggleTrackingButton
        labelAndStatusTransitionSet.addTarget(statusText)
        labelAndStatusTransitionSet.setDuration(400L)
        labelAndStatusTransitionSet.setStartDelay(350L)
        labelAndStatusTransitionSet.setInterpolator(DecelerateInterpolator())
        labelAndStatusTransitionSet.setOrdering(0)
        labelAndStatusTransitionSet.addTransition(Fade())
        labelAndStatusTransitionSet.addTransition(ChangeBounds())

        val introTransitionGroup = TransitionSet()
        // The three groups also run together, and each one applies its own start delay and
        // duration.
        introTransitionGroup.setOrdering(0)
        introTransitionGroup.addTransition(transitionLogoTransitionSet)
        introTransitionGroup.addTransition(bottomButtonsTransitionSet)
        introTransitionGroup.addTransition(labelAndStatusTransitionSet)

        val fullTransition = TransitionSet()
        // Ordering 1 is ORDERING_SEQUENTIAL, so the logo fade completes before the intro group
        // begins.
        fullTransition.setOrdering(1)
        fullTransition.addTransition(logoFadeTransition)
        fullTransition.addTransition(introTransitionGroup)

        // Kind 2 wires the tracking switches and buttons and renders once the whole set ends.
        val transitionListener = SplashTransitionHandler(2, this@SplashFragment)
        fullTransition.addListener(transitionListener)

        // go applies the new scene and animates the difference with the given set.
        TransitionManager.go(topLevelTransition, fullTransition)
	}

	companion object {

		/**
		 * onLaunch hears how the intro ended; onSafeArea gets the system bar insets.
		 */
		fun newInstance(onLaunch: (LaunchType) -> Unit, onSafeArea: (Insets) -> Unit): SplashFragment =
			SplashFragment().apply {
				onRegularLaunchListener = onLaunch
				onSafeAreaListener = onSafeArea
			}
	}
}
