/*
 * Shows the home-screen header through a view binding: brand views, a title, a settings button, a
 * Looks button and a new-Looks dot. onViewCreated gives the header and the two buttons
 * HeaderClickListener codes 0, 1 and 2. MainHeaderPresenter, taken once from Koin, pushes state
 * into showTitle. playEntryAnimation may be called before the view exists, as onSheetRestored can
 * be. It then only sets pendingEntryAnimation, and onViewCreated replays the animation once the
 * views are bound.
 */
package app.main.header

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.AuthorizationResponse
import app.base.BaseFragment
import app.util2.DensityUtil
import app.util2.WindowInsetsHelper
import app.util2.viewBinding
import com.evrerex.oneleicaapp.R
import com.evrerex.oneleicaapp.databinding.FragmentMainHeaderBinding
import org.koin.android.ext.android.get

class MainHeaderFragment : BaseFragment<MainHeaderPresenter, AuthorizationResponse>(), AuthorizationResponse {
    private val viewBinding: FragmentMainHeaderBinding by viewBinding(HeaderBindingFunction)
    private var pendingEntryAnimation: Boolean = false
    /**
     * Resolved lazily, so Koin is asked for the presenter at most once per fragment, on the first
     * createPresenter call, and that instance is reused afterwards.
     */
    private val presenter = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { get<MainHeaderPresenter>() }

    override fun createPresenter(): MainHeaderPresenter {
        return presenter.value
    }

    fun playEntryAnimation() {
        // Without a view the animation is deferred until onViewCreated
        if (view == null) {
            pendingEntryAnimation = true
            return
        }
        pendingEntryAnimation = false
        // One 20 dp distance, converted to pixels, drives both slides: the brand rises from 20 dp
        // below, and the branded text drops from 20 dp above.
        val dpToPx = DensityUtil.dpToPx(20.0f)
        val binding = viewBinding
        binding.mainHeaderBrand.let { mainHeaderBrand ->
            mainHeaderBrand.alpha = 0f
            mainHeaderBrand.translationY = dpToPx
            mainHeaderBrand.animate().alpha(1f).translationY(0f).setDuration(350).start()
        }
        binding.mainHeaderBrandedText.let { mainHeaderBrandedText ->
            mainHeaderBrandedText.alpha = 0f
            mainHeaderBrandedText.translationY = -dpToPx
            // The 300 ms start delay makes the text begin just before the brand's 350 ms animation
            // ends, so the two enter one after the other.
            mainHeaderBrandedText.animate().alpha(1f).translationY(0f).setStartDelay(300).setDuration(350).start()
        }
        // Both buttons only fade in over 350 ms, with no slide and no delay, so they appear
        // together with the brand.
        val mainHeaderSettingsButton = binding.mainHeaderSettingsButton
        mainHeaderSettingsButton.alpha = 0f
        mainHeaderSettingsButton.animate().alpha(1f).setDuration(350).start()
        val mainHeaderLooksButton = binding.mainHeaderLooksButton
        mainHeaderLooksButton.alpha = 0f
        mainHeaderLooksButton.animate().alpha(1f).setDuration(350).start()
    }

    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        super.onCreateView(inflater, viewGroup, bundle)
        val inflate = inflater.inflate(R.layout.main_header_fragment, viewGroup, false)
        WindowInsetsHelper.applyInsets(inflate)
        return inflate
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        val binding = viewBinding
        val mainHeader = binding.mainHeader
        mainHeader.isClickable = true
        mainHeader.setOnClickListener(HeaderClickListener(this, 0))
        binding.mainHeaderSettingsButton.setOnClickListener(HeaderClickListener(this, 1))
        binding.mainHeaderLooksButton.setOnClickListener(HeaderClickListener(this, 2))
        if (pendingEntryAnimation) {
            playEntryAnimation()
        }
    }

    /**
     * Shows the subscription title or the plain one; the new-Looks dot keeps its space when hidden.
     */
    fun showTitle(subscription: Boolean, newLooks: Boolean) {
        // Returns early unless the fragment is attached, so the binding is not read at a time when
        // there may be no view.
        if (!isAdded) return
        viewBinding.title.setText(if (subscription) R.string.main_header_title_subscription else R.string.main_header_title)
        viewBinding.leicaLooksNewIndicator.visibility = if (newLooks) View.VISIBLE else View.INVISIBLE
    }

    /**
     * The home screen's sheet is back in place after the intro: the header enters.
     */
    fun onSheetRestored() = playEntryAnimation()

    companion object {
        fun newInstance(): MainHeaderFragment = MainHeaderFragment()
    }
}
