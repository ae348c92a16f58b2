/*
 * Finds the firmware update screen's views once after inflation and keeps them in public final
 * fields. The bottom bar's and done screen's views are grouped into the nested Toolbar and Header
 * holders, which search the same root. Lookups use findViewById, so a missing id leaves its field
 * null instead of failing at once.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import app.firmwareupdate.R;

/**
 * View binding of activity_firmware_update: the firmware update screen, with its bottom bar
 * (toolbar) and the done screen's header.
 */
public final class ActivityFirmwareUpdateBinding {
  public final FrameLayout root;
  public final View icon;
  public final View animation;
  public final NestedScrollView scrollView;
  public final TextView title;
  public final TextView subtitle;
  public final RecyclerView list;
  /**
   * This Toolbar is the nested bottom-bar holder, not the androidx Toolbar widget.
   */
  public final Toolbar toolbar;
  public final Header header;

  /** The bottom bar: a message, progress, and the download or update button. */
  public static final class Toolbar {
    public final View container;
    public final View animation;
    public final TextView message;
    public final ProgressBar progressBar;
    public final Button button;

    /**
     * Package-private, so only the outer binding builds it. It searches from the whole screen's
     * root, so its ids must be unique across the layout.
     */
    Toolbar(View root) {
      container = root.findViewById(R.id.toolbar_container);
      animation = root.findViewById(R.id.toolbar_animation);
      message = root.findViewById(R.id.toolbar_message);
      progressBar = root.findViewById(R.id.toolbar_progress);
      button = root.findViewById(R.id.toolbar_button);
    }
  }

  /** The done screen. */
  public static final class Header {
    public final View container;
    public final ImageView icon;
    public final TextView title;
    public final TextView subtitle;
    public final View link;
    public final Button actionButton;

    /**
     * Like Toolbar, it searches the full screen's root rather than a subtree.
     */
    Header(View root) {
      container = root.findViewById(R.id.header_container);
      icon = root.findViewById(R.id.header_icon);
      title = root.findViewById(R.id.header_title);
      subtitle = root.findViewById(R.id.header_subtitle);
      link = root.findViewById(R.id.header_link);
      actionButton = root.findViewById(R.id.header_action_button);
    }
  }

  /**
   * Private, so instances come only from inflate. The nested holders are built last from the same
   * root.
   */
  private ActivityFirmwareUpdateBinding(FrameLayout root) {
    this.root = root;
    icon = root.findViewById(R.id.icon);
    animation = root.findViewById(R.id.animation);
    scrollView = root.findViewById(R.id.scroll_view);
    title = root.findViewById(R.id.title);
    subtitle = root.findViewById(R.id.subtitle);
    list = root.findViewById(R.id.list);
    toolbar = new Toolbar(root);
    header = new Header(root);
  }

  /**
   * The layout is inflated without a parent, and the cast throws ClassCastException if its root is
   * not a FrameLayout.
   */
  public static ActivityFirmwareUpdateBinding inflate(LayoutInflater inflater) {
    return new ActivityFirmwareUpdateBinding(
        (FrameLayout) inflater.inflate(R.layout.activity_firmware_update, null, false));
  }
}
