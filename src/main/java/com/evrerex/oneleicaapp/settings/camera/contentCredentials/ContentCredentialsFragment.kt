package com.evrerex.oneleicaapp.settings.camera.contentCredentials

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalFocusManager
import androidx.lifecycle.lifecycleScope
import app.camera.settings2.BaseCameraFragment
import app.compose.ComposeViews.createComposeView
import camera.metadata.ContentCredentialsContent
import camera.metadata.ContentCredentialsEventHandler
import camera.metadata.ContentCredentialsViewModel
import camera.metadata.SetSigningCoroutine
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class ContentCredentialsFragment : BaseCameraFragment()
{
    val viewModel: ContentCredentialsViewModel by viewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        createComposeView(this) {
            // Credentials are collected as Compose state, so the tab recomposes whenever they
            // change.
            val state by viewModel.state.collectAsState()
            ContentCredentialsContent(
                state = state,
                onSigningChanged = { signing ->
                    viewModel.updateState { it.copy(signingEnabled = signing) }
                    lifecycleScope.launch { SetSigningCoroutine(viewModel, signing).run() }
                },
                onCopyrightFocusLost = viewModel::reloadCredentials,
                onCopyrightChanged = { viewModel.updateState(ContentCredentialsEventHandler(it, 1)) },
                focusManager = LocalFocusManager.current,
                onProducerChanged = { viewModel.updateState(ContentCredentialsEventHandler(it, 0)) },
                onSaveClick = viewModel::reloadCredentials,
                paddingValues = PaddingValues()
            )
        }

    override fun onPause()
    {
        super.onPause()
        // Credentials are saved on every pause, so edits that pass the checks reach the camera.
        viewModel.reloadCredentials()
    }
}
