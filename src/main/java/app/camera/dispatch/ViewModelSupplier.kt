/*
 * Supplies either a Koin-built view model for one of several fragments or a descriptor factory,
 * chosen by an integer id. The fragment constructor takes the id from its caller, while the
 * descriptor constructor fixes id 1 and places its arguments into the key, scope and owner slots.
 * For view-model ids, owner is a provider whose target fragment gives the ViewModelStore, scope
 * gives the creation extras and Koin container, and key is cast to the branch's parameter type.
 */
package app.camera.dispatch

import androidx.fragment.app.Fragment
import com.evrerex.feature.qualara.print.preview.PrintPreviewFragment
import com.evrerex.feature.leicalooks.detail.LeicaLooksDetailFragment
import com.evrerex.feature.promotion.whatsnew.WhatsNewFragment
import com.evrerex.oneleicaapp.settings.camera.obvaRen.manualSelection.ObvaRenManualSelectionFragment
import descriptors.DescriptorFactory
import descriptors.TypeParameterHolder
import extensions.getKoin
import app.util2.DensityUtil
import obvaren.ui.ObvaRenManualSelectionViewModel
import modules.ModuleDescriptor
import preview.PreviewLambda
import preview.PrintViewModel
import printing.PrintFragmentProvider
import sources.SourceElementKind
import app.ble.TaskRunner
import whatsnew.WhatsNewAction
import feature.whatsnew.WhatsNewViewModel

class ViewModelSupplier private constructor(val id: Int, val scope: Any, val owner: Any, val key: Any) : Function0<Any> {
    constructor(scope: Fragment, owner: Function0<Any>, key: Function0<Any>, id: Int) : this(id, scope, owner, key)
    /**
     * Arguments are stored out of order: typeArguments becomes key and fragmentDescriptor becomes
     * owner, and branch 1 reads them back through that mapping to restore the DescriptorFactory
     * argument order.
     */
    constructor(typeArguments: TypeParameterHolder, scope: ModuleDescriptor, fragmentDescriptor: SourceElementKind) : this(1, scope, fragmentDescriptor, typeArguments)
    override fun invoke(): Any {
        return when (id) {
            0 -> {
                // owner must be a ScreenProvider holding a fragment of this type, the type its id
                // 0 returns; branches 2 and 3 match its ids 10 and 24 in the same way.
                val screenProvider = this.owner as ScreenProvider
                val viewModelStore = (screenProvider.target as LeicaLooksDetailFragment).viewModelStore
                val leicaLooksDetailLabel = this.scope as LeicaLooksDetailFragment
                val defaultViewModelCreationExtras = leicaLooksDetailLabel.defaultViewModelCreationExtras
                val koin = leicaLooksDetailLabel.getKoin()
                // The store, the extras, the Koin container and the key cast to the action type
                // all go to DensityUtil.createViewModel, whose return value is this branch's
                // result.
                DensityUtil.createViewModel(LeicaLooksViewModel::class, viewModelStore, defaultViewModelCreationExtras, koin, this.key as LeicaLooksDetailAction)
            }
            1 -> DescriptorFactory(this.key as TypeParameterHolder, this.scope as ModuleDescriptor, this.owner as SourceElementKind)
            2 -> {
                val screenProvider2 = this.owner as ScreenProvider
                val viewModelStore2 = (screenProvider2.target as WhatsNewFragment).viewModelStore
                val whatsNewFragment = this.scope as WhatsNewFragment
                val defaultViewModelCreationExtras2 = whatsNewFragment.defaultViewModelCreationExtras
                val koin2 = whatsNewFragment.getKoin()
                DensityUtil.createViewModel(WhatsNewViewModel::class, viewModelStore2, defaultViewModelCreationExtras2, koin2, this.key as WhatsNewAction)
            }
            3 -> {
                val screenProvider3 = this.owner as ScreenProvider
                val viewModelStore3 = (screenProvider3.target as ObvaRenManualSelectionFragment).viewModelStore
                val obvaRenManualSelectionFragment = this.scope as ObvaRenManualSelectionFragment
                val defaultViewModelCreationExtras3 = obvaRenManualSelectionFragment.defaultViewModelCreationExtras
                val koin3 = obvaRenManualSelectionFragment.getKoin()
                DensityUtil.createViewModel(ObvaRenManualSelectionViewModel::class, viewModelStore3, defaultViewModelCreationExtras3, koin3, this.key as TaskRunner)
            }
            else -> {
                // Every id other than 0 to 3 lands here, and owner must then be a
                // PrintFragmentProvider instead of a ScreenProvider, with a print preview fragment
                // as its target.
                val fragmentScopeArchitectureViewModel = this.owner as PrintFragmentProvider
                val viewModelStore4 = (fragmentScopeArchitectureViewModel.target as PrintPreviewFragment).viewModelStore
                val printPreviewFragment = this.scope as PrintPreviewFragment
                val defaultViewModelCreationExtras4 = printPreviewFragment.defaultViewModelCreationExtras
                val koin4 = printPreviewFragment.getKoin()
                DensityUtil.createViewModel(PrintViewModel::class, viewModelStore4, defaultViewModelCreationExtras4, koin4, this.key as PreviewLambda)
            }
        }
    }
}
