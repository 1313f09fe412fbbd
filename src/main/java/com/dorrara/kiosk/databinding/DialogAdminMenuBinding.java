/*
 * Binds the dialog_admin_menu layout, a LinearLayout root with six TextView children, to public
 * final fields. inflate creates the tree and passes its root to bind, which finds each child by id
 * in a fixed order and either returns a binding with every field set or throws naming the first id
 * it could not find.
 */
package com.dorrara.kiosk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrara.kiosk.R;

public final class DialogAdminMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * All six controls here, including those named as buttons, are typed TextView, so bind accepts
   * any TextView subclass at these ids, Button among them, and callers get only TextView methods.
   */
  @NonNull
  public final TextView adminCloseButton;

  @NonNull
  public final TextView adminConnectedBadge;

  @NonNull
  public final TextView adminFullscreenButton;

  @NonNull
  public final TextView adminOfflineBadge;

  @NonNull
  public final TextView adminSettingsButton;

  @NonNull
  public final TextView adminSyncButton;

  /**
   * Reached only from bind after all six lookups succeed, so every field is non-null.
   */
  private DialogAdminMenuBinding(@NonNull LinearLayout rootView,
      @NonNull TextView adminCloseButton, @NonNull TextView adminConnectedBadge,
      @NonNull TextView adminFullscreenButton, @NonNull TextView adminOfflineBadge,
      @NonNull TextView adminSettingsButton, @NonNull TextView adminSyncButton) {
    this.rootView = rootView;
    this.adminCloseButton = adminCloseButton;
    this.adminConnectedBadge = adminConnectedBadge;
    this.adminFullscreenButton = adminFullscreenButton;
    this.adminOfflineBadge = adminOfflineBadge;
    this.adminSettingsButton = adminSettingsButton;
    this.adminSyncButton = adminSyncButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAdminMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAdminMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is left false so the returned view is the layout's own root; parent only lends layout
    // params, and attaching happens below when asked.
    View root = inflater.inflate(R.layout.dialog_admin_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAdminMenuBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Order matters for the message: with adminOfflineBadge and adminSyncButton both absent, it
    // names adminOfflineBadge, which is checked first.
    missingId: {
      id = R.id.adminCloseButton;
      TextView adminCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (adminCloseButton == null) {
        break missingId;
      }

      id = R.id.adminConnectedBadge;
      TextView adminConnectedBadge = ViewBindings.findChildViewById(rootView, id);
      if (adminConnectedBadge == null) {
        break missingId;
      }

      id = R.id.adminFullscreenButton;
      TextView adminFullscreenButton = ViewBindings.findChildViewById(rootView, id);
      if (adminFullscreenButton == null) {
        break missingId;
      }

      id = R.id.adminOfflineBadge;
      TextView adminOfflineBadge = ViewBindings.findChildViewById(rootView, id);
      if (adminOfflineBadge == null) {
        break missingId;
      }

      id = R.id.adminSettingsButton;
      TextView adminSettingsButton = ViewBindings.findChildViewById(rootView, id);
      if (adminSettingsButton == null) {
        break missingId;
      }

      id = R.id.adminSyncButton;
      TextView adminSyncButton = ViewBindings.findChildViewById(rootView, id);
      if (adminSyncButton == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast with ClassCastException, but only after
      // all six children were found.
      return new DialogAdminMenuBinding((LinearLayout) rootView, adminCloseButton,
          adminConnectedBadge, adminFullscreenButton, adminOfflineBadge, adminSettingsButton,
          adminSyncButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
