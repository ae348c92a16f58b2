package app.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatDialogFragment;

/**
 * Dialog fragment bound to a presenter.
 */
public abstract class PresenterFragment<P extends BasePresenter, V> extends AppCompatDialogFragment {

    /**
     * Holds the presenter lifecycle state. It is created in the constructor, so it exists before
     * any lifecycle callback.
     */
    public final PresenterDelegate delegate;

    public PresenterFragment() {
        this.delegate = new PresenterDelegate(this);
    }

    /** The fragment's presenter; the delegate asks for it once, when the fragment is created. */
    public abstract P getViewModel();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the presenter is looked up once the fragment is attached.
        this.delegate.presenter = getViewModel();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is finished only when the fragment goes for good, not on a rotation.
        if (getActivity() == null || !getActivity().isChangingConfigurations()) {
            this.delegate.presenter.finish();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The started flag is set before the view attaches, so it is already true when the
        // presenter's attach runs.
        delegate.started = true;
        delegate.presenter.attachView(this);
        delegate.presenter.onStart();
    }

    @Override
    public final void onStop() {
        // The started flag is reset and the view detached before the superclass stops.
        delegate.started = false;
        delegate.presenter.onStop();
        delegate.presenter.detachView();
        super.onStop();
    }

    @Override
    public final String toString() {
        String stateStorePresenter;
        // A presenter not yet looked up prints as "null" rather than throwing.
        if (this.delegate.presenter == null) {
            stateStorePresenter = "null";
        } else {
            stateStorePresenter = this.delegate.presenter.getClass().getSimpleName() + '@' + Integer.toHexString(this.delegate.presenter.hashCode());
        }
        return getClass().getSimpleName() + '@' + Integer.toHexString(hashCode()) + "{presenter=" + stateStorePresenter + '}';
    }
}
