package app.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.lifecycle.ViewModelProvider;

/**
 * Dialog fragment bound to a presenter.
 */
public abstract class PresenterFragment<P extends BasePresenter, V extends AuthorizationResponse> extends AppCompatDialogFragment {

    /**
     * Holds the presenter across configuration changes. It is looked up on first use, so it exists
     * before the presenter is attached.
     */
    private PresenterHolder mvpDelegate;

    public PresenterFragment() {
        new StringBuilder().append(getClass().getSimpleName()).append(":").append(PresenterFragment.class.getSimpleName()).append("@").append(Integer.toHexString(hashCode()));
    }

    /** Builds the presenter the first time this fragment needs one. */
    public abstract P createPresenter();

    public final PresenterHolder getPresenterHolder() {
        if (mvpDelegate == null) {
            mvpDelegate = new ViewModelProvider(this).get(PresenterHolder.class);
            if (!mvpDelegate.getHasPresenter()) {
                mvpDelegate.setPresenter(createPresenter());
            }
        }
        return mvpDelegate;
    }

    @SuppressWarnings("unchecked")
    public P getViewModel() {
        return (P) getPresenterHolder().getPresenter();
    }

    public final AuthorizationResponse provideView() {
        // The fragment must implement a view interface, or this throws.
        // The view returned is this fragment itself.
        if (!(this instanceof AuthorizationResponse)) {
            throw new IllegalArgumentException("This DialogFragment doesn't implement a TiView interface. This is the default behaviour. Override provideView() to explicitly change this.");
        }

        return (AuthorizationResponse) this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the presenter is restored from the same owner.
        getPresenterHolder();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onStart() {
        super.onStart();
        // The view is attached before the presenter starts, so it sees the view at once.
        BasePresenter<Object> presenter = getViewModel();
        presenter.attachView(provideView());
        presenter.onStart();
    }

    @Override
    public final void onStop() {
        // The presenter stops and lets its view go before the superclass stops.
        BasePresenter<?> presenter = getViewModel();
        presenter.onStop();
        presenter.detachView();
        super.onStop();
    }

    @Override
    public final String toString() {
        String stateStorePresenter;
        // A missing presenter prints as "null" rather than throwing.
        if (this.mvpDelegate == null || !this.mvpDelegate.getHasPresenter()) {
            stateStorePresenter = "null";
        } else {
            stateStorePresenter = this.mvpDelegate.getPresenter().getClass().getSimpleName() + '@' + Integer.toHexString(this.mvpDelegate.getPresenter().hashCode());
        }
        return getClass().getSimpleName() + '@' + Integer.toHexString(hashCode()) + "{presenter=" + stateStorePresenter + '}';
    }
}
