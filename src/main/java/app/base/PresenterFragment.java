package app.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import compat.CompatDialogFragment;

import executor.ViewStateStore;

import loader.PresenterLoader;

import mvp.CompleterResult;
import mvp.LazyHolder;
import mvp.PresenterCallbacks;
import mvp.PresenterHost;
import mvp.ViewCallbacks;
import mvp.ViewProvider;

import views.ViewUtils;

/**
 * Dialog fragment bound to a presenter.
 */
public abstract class PresenterFragment<P extends BasePresenter, V extends AuthorizationResponse> extends CompatDialogFragment implements PresenterHost, ViewProvider, ViewCallbacks, PresenterCallbacks {

    /**
     * Holds the presenter lifecycle state. It is created in the constructor, so it exists before
     * any lifecycle callback.
     */
    public final LazyHolder mvpDelegate;

    public PresenterFragment() {
        new StringBuilder().append(getClass().getSimpleName()).append(":").append(PresenterFragment.class.getSimpleName()).append("@").append(Integer.toHexString(hashCode()));
        this.mvpDelegate = new LazyHolder(this, this, this, this, CompleterResult.create());
    }

    @Override
    public final ViewStateStore createViewStateStore() {
        return new ViewStateStore();
    }

    @Override
    public final boolean shouldRetainPresenter() {
        return ViewUtils.isRetainable(this);
    }

    @Override
    public final AuthorizationResponse provideView() {
        // The fragment must implement a view interface other than the bare TiView, or this throws.
        // The view returned is this fragment itself.
        Class viewClass = ViewUtils.findViewInterface(getClass());

        if (viewClass == null) {
            throw new IllegalArgumentException("This DialogFragment doesn't implement a TiView interface. This is the default behaviour. Override provideView() to explicitly change this.");
        }
        if (viewClass.getSimpleName().equals("TiView")) {
            throw new IllegalArgumentException("extending TiView doesn't make sense, it's an empty interface. This is the default behaviour. Override provideView() to explicitly change this.");
        }

        return (AuthorizationResponse) this;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the delegate restores from the same saved bundle.
        this.mvpDelegate.restore(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The view binder is bound before the superclass creates the view.
        this.mvpDelegate.viewBinder.bind();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The delegate is torn down only after the superclass has finished onDestroy.
        this.mvpDelegate.destroy();
    }

    @Override
    public final void onDestroyView() {
        // The state store is cleared before the superclass destroys the view.
        this.mvpDelegate.stateStore.clear();
        super.onDestroyView();
    }

    /**
     * Stores the presenter id in the saved state.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written after super, so "presenter_id" is added to the bundle the superclass has filled.
        outState.putString("presenter_id", this.mvpDelegate.presenterId);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The started flag is set before the load check, so it is already true when the loader
        // runs.
        mvpDelegate.started = true;
        // Load the presenter on the host's executor once the host is ready and none was created yet
        if (mvpDelegate.host.isReadyForPresenter() && !mvpDelegate.host.isPresenterCreated()) {
            // The loader runs on a freshly created ViewStateStore.
            mvpDelegate.host.createViewStateStore().execute(new PresenterLoader(14, mvpDelegate));
        }
    }

    @Override
    public final void onStop() {
        // The started flag and store are reset before the superclass stops.
        mvpDelegate.started = false;
        mvpDelegate.stateStore.clear();
        super.onStop();
    }

    @Override
    public final String toString() {
        String stateStorePresenter;
        // A null store prints as "null" rather than throwing.
        if (this.mvpDelegate.stateStore == null) {
            stateStorePresenter = "null";
        } else {
            stateStorePresenter = this.mvpDelegate.stateStore.getClass().getSimpleName() + '@' + Integer.toHexString(this.mvpDelegate.stateStore.hashCode());
        }
        return getClass().getSimpleName() + '@' + Integer.toHexString(hashCode()) + "{presenter=" + stateStorePresenter + '}';
    }
}
