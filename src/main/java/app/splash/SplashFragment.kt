package app.splash

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import androidx.activity.result.contract.ActivityResultContracts
import androidx.transition.ChangeBounds
import androidx.transition.Fade
import androidx.transition.Scene
import androidx.transition.Transition
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import app.base.BasePresenterFragment
import app.di.ComponentFactory
import app.util2.ViewBindingDelegates
import com.evrerex.oneleicaapp.databinding.FragmentSplashBinding
import com.evrerex.oneleicaapp.databinding.IntroButtonsBinding
import com.evrerex.oneleicaapp.databinding.IntroLoginBinding
import com.evrerex.oneleicaapp.databinding.IntroLogoBinding

class SplashFragment : BasePresenterFragment<IntroPresenter, SplashView>(), SplashView {
	var onFirstLaunchListener: ((LaunchType) -> Unit)? = null

	var onRegularLaunchListener: ((LaunchType) -> Unit)? = null

	val viewBinding: FragmentSplashBinding by ViewBindingDelegates.create(this, FragmentSplashBinding::bind)

	/**
	 * Each binding is created on first access, so it must not be read before the view exists.
	 */
	private val mainBindingLazy = lazy(SplashLazy(this, 0))

	private val buttonsBindingLazy = lazy(SplashLazy(this, 1))

	private val logoBindingLazy = lazy(SplashLazy(this, 2))

	/**
	 * SYNCHRONIZED ensures only one presenter instance is created, even if it is first read from
	 * several threads.
	 */
	private val viewModelLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED, ComponentFactory(4, this))

	override fun createPresenter(): IntroPresenter = viewModelLazy.value as IntroPresenter
	/**
	 * All launchers are registered as property initializers during construction. The Activity
	 * Result API requires registration before the fragment reaches STARTED.
	 */
	val bluetoothPermissionLauncher = registerForActivityResult(
		ActivityResultContracts.RequestMultiplePermissions(), PermissionResultListener(0, this@SplashFragment)
	)
	private val storagePermissionLauncher = registerForActivityResult(
		ActivityResultContracts.RequestMultiplePermissions(), PermissionResultListener(1, this@SplashFragment)
	)
	/**
	 * RequestPermission yields a single Boolean, which PermissionResultListener kind 2 ignores. It
	 * runs the intro transition either way.
	 */
	val notificationPermissionLauncher = registerForActivityResult(
		ActivityResultContracts.RequestPermission(), PermissionResultListener(2, this@SplashFragment)
	)
	/**
	 * This launcher uses StartActivityForResult. Listener kind 3 passes only RESULT_OK results on
	 * to handleLoginResult.
	 */
	private val mediaPermissionLauncher = registerForActivityResult(
		ActivityResultContracts.StartActivityForResult(), PermissionResultListener(3, this@SplashFragment)
	)

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		// The view returned by super is discarded. The fragment's own inflated layout is returned
		// instead.
		super.onCreateView(inflater, container, savedInstanceState)
		return inflater.inflate(2131558524, container, false)
	}

	fun getMainBinding(): IntroLoginBinding = mainBindingLazy.value as IntroLoginBinding
	fun getLogoBinding(): IntroLogoBinding = logoBindingLazy.value as IntroLogoBinding
	fun getButtonsBinding(): IntroButtonsBinding = buttonsBindingLazy.value as IntroButtonsBinding

	fun runIntroTransition() {
        val rootBinding = viewBinding
        val frameLayout = getButtonsBinding()
        // The scene replaces the root's content with the buttons layout.
        val topLevelTransition = Scene(rootBinding.root, frameLayout.root)

        val logoFadeTransition: Transition = Fade(Fade.OUT)
        logoFadeTransition.addTarget(getLogoBinding().logoContainer.root)
        val appLogoImageView = getLogoBinding().logo
        logoFadeTransition.addTarget(appLogoImageView)

        val transitionLogoTransitionSet = TransitionSet()
        val skipButton = getButtonsBinding().title
        transitionLogoTransitionSet.addTarget(skipButton)
        // The sets share a 350 ms start delay but differ in duration. The title ends at 650 ms,
        // the checkboxes and switches at 700 ms, and the buttons at 750 ms.
        transitionLogoTransitionSet.setDuration(300L)
        transitionLogoTransitionSet.setStartDelay(350L)
        transitionLogoTransitionSet.setInterpolator(DecelerateInterpolator())
        // Ordering 0 runs Fade and ChangeBounds together on the same targets.
        transitionLogoTransitionSet.setOrdering(0)
        transitionLogoTransitionSet.addTransition(Fade())
        transitionLogoTransitionSet.addTransition(ChangeBounds())

        val bottomButtonsTransitionSet = TransitionSet()
        val buttonCheckBoxes = getButtonsBinding().checkboxes
        bottomButtonsTransitionSet.addTarget(buttonCheckBoxes.root)
        val trackingSwitches = getButtonsBinding().trackingSwitches
        bottomButtonsTransitionSet.addTarget(trackingSwitches.root)
        bottomButtonsTransitionSet.setDuration(350L)
        bottomButtonsTransitionSet.setStartDelay(350L)
        bottomButtonsTransitionSet.setInterpolator(DecelerateInterpolator())
        bottomButtonsTransitionSet.setOrdering(0)
        bottomButtonsTransitionSet.addTransition(Fade())
        bottomButtonsTransitionSet.addTransition(ChangeBounds())

        val labelAndStatusTransitionSet = TransitionSet()
        val statusLabel = getButtonsBinding().continueButton
        labelAndStatusTransitionSet.addTarget(statusLabel)
        val statusText = getButtonsBinding().toggleTrackingButton
        labelAndStatusTransitionSet.addTarget(statusText)
        labelAndStatusTransitionSet.setDuration(400L)
        labelAndStatusTransitionSet.setStartDelay(350L)
        labelAndStatusTransitionSet.setInterpolator(DecelerateInterpolator())
        labelAndStatusTransitionSet.setOrdering(0)
        labelAndStatusTransitionSet.addTransition(Fade())
        labelAndStatusTransitionSet.addTransition(ChangeBounds())

        val introTransitionGroup = TransitionSet()
        introTransitionGroup.setOrdering(0)
        introTransitionGroup.addTransition(transitionLogoTransitionSet)
        introTransitionGroup.addTransition(bottomButtonsTransitionSet)
        introTransitionGroup.addTransition(labelAndStatusTransitionSet)

        val fullTransition = TransitionSet()
        // Ordering 1 is sequential: the logo fade finishes first, and the 350 ms delays count from
        // its end.
        fullTransition.setOrdering(1)
        fullTransition.addTransition(logoFadeTransition)
        fullTransition.addTransition(introTransitionGroup)

        // The kind 2 handler wires the switches and buttons only once the whole sequence has
        // ended.
        val transitionListener = SplashTransitionHandler(2, this@SplashFragment)
        fullTransition.addListener(transitionListener)

        // go() swaps in the scene and animates the change with fullTransition.
        TransitionManager.go(topLevelTransition, fullTransition)
	}

	companion object
}
