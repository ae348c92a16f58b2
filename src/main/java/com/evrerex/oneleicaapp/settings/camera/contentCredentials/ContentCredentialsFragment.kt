package com.evrerex.oneleicaapp.settings.camera.contentCredentials

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import app.camera.settings2.BaseCameraFragment
import camera.metadata.ContentCredentialsViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import ui.createComposeView

class ContentCredentialsFragment : BaseCameraFragment()
{
    private val viewModel: ContentCredentialsViewModel by viewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        createComposeView {
            // Credentials are collected as Compose state, so the tab recomposes whenever they
            // change.
            val state by viewModel.credentials.collectAsState()
            ContentCredentialsTab(
                state = state,
                showSaveMessage = viewModel.showSaveMessage,
                onBack = ::onBackPressed,
                onBackWarningClicked = ::onWarningBackClicked,
                onShowDialogChanged = viewModel::setShowDialog,
                onCopyrightSet = viewModel::setCopyright,
                onReset = viewModel::reset
            )
        }

    override fun onPause()
    {
        super.onPause()
        // Credentials are reloaded on every pause. On resume the tab shows freshly loaded values
        // rather than unsaved edits.
        viewModel.reloadCredentials()
    }
}
