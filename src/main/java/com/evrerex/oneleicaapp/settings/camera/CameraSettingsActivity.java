/*
 * Camera settings screen. onCreate sets the binding as content, sets up the toolbar and connects a
 * SettingAdapter to a RecyclerView. showSettings flattens a list of settings into headers and
 * items, hides the loading indicator and sets the title. A back press first clears a selected
 * setting and reloads instead of leaving, and the toolbar home button follows the same path. The
 * presenter and other dependencies are created lazily on first access.
 */
package com.evrerex.oneleicaapp.settings.camera;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import appcompat.AppBar;
import appcompat.MessageDialog;

import bindingfactory.BindingInitializer;

import com.leica_camera.app.R;

import databinding.CameraSettingsBinding;

import injection.InjectInitializer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import lambdas.PresenterCallback;

import lazy.LazyMode;
import lazy.LazyValue;

import mvp.Presenter;

import params.ParametersInitializer;

import settingsui.CameraSettingsPresenter;
import settingsui.CameraSettingsView;
import settingsui.SettingAdapter;
import settingsui.SettingCallbacks;
import settingsui.SettingCategory;
import settingsui.SettingDetailPresenter;
import settingsui.SettingEntry;
import settingsui.SettingHeader;
import settingsui.SettingItem;
import settingsui.SettingLink;
import settingsui.SettingToggle;
import settingsui.SettingsBaseActivity;

import utils.LazyFactory;

public final class CameraSettingsActivity extends SettingsBaseActivity
    implements CameraSettingsView {

  /**
   * Presenter created on first access with parameters bound to this activity; createPresenter
   * returns this same instance.
   */
  public final LazyValue presenterLazy =
      LazyFactory.create(
          LazyMode.SYNCHRONIZED,
          new InjectInitializer(
              this,
              new ParametersInitializer(29, this),
              15));
  public final LazyValue settingsRepository =
      LazyFactory.create(
          LazyMode.SYNCHRONIZED,
          new InjectInitializer(
              this,
              null,
              13));
  public final LazyValue analytics =
      LazyFactory.create(
          LazyMode.SYNCHRONIZED,
          new InjectInitializer(
              this,
              null,
              14));
  public final LazyValue bindingLazy =
      LazyFactory.create(
          LazyMode.NONE,
          new BindingInitializer(
              this,
              14));

  /**
   * Created in onCreate, so showSettings must not run before onCreate.
   */
  public SettingAdapter settingAdapter;
  public SettingDetailPresenter presenter;
  /**
   * Dismissed in onStop when present.
   */
  public MessageDialog settingsDialog;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(((CameraSettingsBinding) bindingLazy.getValue()).root);
    setSupportActionBar(((CameraSettingsBinding) bindingLazy.getValue()).toolbar);
    AppBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
    settingAdapter =
        new SettingAdapter(this);
    settingAdapter.clickListener =
        new SettingCallbacks(this, 0);
    settingAdapter.switchListener =
        new SettingCallbacks(this, 1);
    settingAdapter.valueListener =
        new SettingCallbacks(this, 2);
    // Action events go straight to the presenter instead of through this activity.
    settingAdapter.actionListener = new PresenterCallback(17, getPresenter());

    RecyclerView recyclerView =
        ((CameraSettingsBinding) bindingLazy.getValue()).cameraSettingsOverview;
    recyclerView.getContext();
    recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
    recyclerView.setAdapter(settingAdapter);
  }

  @Override
  public Presenter createPresenter() {
    return (CameraSettingsPresenter) presenterLazy.getValue();
  }

  public void showSettings(List<? extends SettingItem> categorizedSettings, int titleResId) {
    SettingAdapter adapter = settingAdapter;
    // The adapter's own list is rebuilt in place, so old items disappear even when the new list is
    // empty.
    ArrayList items = adapter.items;
    items.clear();
    // Example: [Category A with two toggles, empty Category B, Entry X] becomes [Header A, toggle,
    // toggle, Entry X]. Empty categories are dropped with their header, and top-level headers or
    // other item types are skipped.
    for (SettingItem item : categorizedSettings) {
      if (item instanceof SettingCategory) {
        SettingCategory category = (SettingCategory) item;
        if (!((Collection) category.settings).isEmpty()) {
          items.add(new SettingHeader(category.title));
          // Children are added as they are, without the type filter used for top-level items.
          for (SettingItem subItem : category.settings) {
            items.add(subItem);
          }
        }
      } else if ((item instanceof SettingEntry)
          || (item instanceof SettingToggle)
          || (item instanceof SettingLink)) {
        items.add(item);
      } else if (item instanceof SettingHeader) {
        // Header items are not added on their own.
      }
    }
    // Notifies the adapter that the whole data set changed.
    adapter.a.b();

    // The list is shown only after its data is in place, replacing the loading indicator.
    CameraSettingsBinding binding = (CameraSettingsBinding) bindingLazy.getValue();
    View loadingIndicator = binding.cameraSettingsLoadingIndicator;
    loadingIndicator.setVisibility(View.GONE);
    View overview = binding.cameraSettingsOverview;
    overview.setVisibility(View.VISIBLE);

    AppBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      // -1 selects the generic settings title; any other value is used as a string resource id.
      actionBar.setTitle(getString(titleResId == -1 ? R.string.settings_title : titleResId));
    }
  }

  @Override
  public void onBackPressed() {
    boolean shouldCallSuperClass;
    Presenter settingsPresenter = getPresenter();
    CameraSettingsPresenter pres =
        (CameraSettingsPresenter) settingsPresenter;
    // With a setting selected, clearing it and reloading uses up the back press; only with no
    // selection does the activity handle back normally. The cast throws if the presenter is not a
    // CameraSettingsPresenter.
    if (pres.selectedSetting != null) {
      pres.selectedSetting = null;
      pres.reload();
      shouldCallSuperClass = false;
    } else {
      shouldCallSuperClass = true;
    }
    if (shouldCallSuperClass) {
      super.onBackPressed();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      // Up navigation reuses the back logic, so both leave a selected setting in the same way.
      onBackPressed();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onStop() {
    // Dismissed before super.onStop so the dialog does not stay open while the activity is
    // stopped.
    if (settingsDialog != null) {
      settingsDialog.dismiss();
    }
    super.onStop();
  }
}
