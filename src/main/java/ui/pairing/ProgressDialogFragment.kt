package ui.pairing

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import app.ble.ClickActionListener
import app.databinding.ProgressDialogBinding
import app.base.BasePresenter
import app.base.PresenterFragment
import app.presenter.PresenterView
import org.koin.android.ext.android.inject

/**
 * The address is handed to the view model each time the presenter is provided. It is kept in the
 * arguments, so the system can re-create the dialog with no arguments.
 */
class ProgressDialogFragment() : PresenterFragment(), PresenterView {

    constructor(address: String) : this() {
        arguments = Bundle().apply { putString("address", address) }
    }

    private val address: String get() = requireArguments().getString("address")!!

    //Lookup viewModel lazily
    private val viewModel: PairingViewModel by inject()

    //layout binding
    private val binding: ProgressDialogBinding by lazy(LazyThreadSafetyMode.NONE) {ProgressDialogBinding.inflate(layoutInflater)}

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        binding.button.setOnClickListener(ClickActionListener(21, this))
        return AlertDialog.Builder(requireContext(), 2132083426)
            .setView(binding.root)
            .setOnKeyListener(BackKeyListener())
            .create()
            .apply {
                // The dialog cannot be cancelled by touching outside or by the cancel path. It
                // closes only through its button, its key listener or code.
                setCanceledOnTouchOutside(false)
                setCancelable(false)
        }
    }

    override fun providePresenter(): BasePresenter {
        // Set before the presenter is attached, because attachView reads the address to choose
        // which item to observe.
        return viewModel.apply { address = this@ProgressDialogFragment.address }
    }

}
