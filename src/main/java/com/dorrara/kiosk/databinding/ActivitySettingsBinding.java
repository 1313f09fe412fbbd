/*
 * Binds the activity_settings layout, rooted in a ScrollView, to typed fields for two buttons, a
 * switch and two edit fields. inflate builds the tree and passes its root to bind, which looks up
 * the five children by id in declaration order and either returns a binding with all of them set
 * or throws naming the first id not found.
 */
package com.dorrara.kiosk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrara.kiosk.R;

public final class ActivitySettingsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button backButton;

  @NonNull
  public final Button saveButton;

  /**
   * Typed as the AppCompat switch, so the view at this id must be a SwitchCompat or subclass, or
   * bind throws ClassCastException.
   */
  @NonNull
  public final SwitchCompat syncEnabledSwitch;

  @NonNull
  public final EditText syncIntervalEdit;

  @NonNull
  public final EditText syncUrlEdit;

  private ActivitySettingsBinding(@NonNull ScrollView rootView, @NonNull Button backButton,
      @NonNull Button saveButton, @NonNull SwitchCompat syncEnabledSwitch,
      @NonNull EditText syncIntervalEdit, @NonNull EditText syncUrlEdit) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.saveButton = saveButton;
    this.syncEnabledSwitch = syncEnabledSwitch;
    this.syncIntervalEdit = syncIntervalEdit;
    this.syncUrlEdit = syncUrlEdit;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the returned view is the ScrollView itself; parent, when given, only
    // supplies layout params, and the addView below does the attaching.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // When several views are missing only the first in this order is reported, e.g. with
    // saveButton and syncUrlEdit both absent the message names saveButton.
    missingId: {
      id = R.id.backButton;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.saveButton;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.syncEnabledSwitch;
      SwitchCompat syncEnabledSwitch = ViewBindings.findChildViewById(rootView, id);
      if (syncEnabledSwitch == null) {
        break missingId;
      }

      id = R.id.syncIntervalEdit;
      EditText syncIntervalEdit = ViewBindings.findChildViewById(rootView, id);
      if (syncIntervalEdit == null) {
        break missingId;
      }

      id = R.id.syncUrlEdit;
      EditText syncUrlEdit = ViewBindings.findChildViewById(rootView, id);
      if (syncUrlEdit == null) {
        break missingId;
      }

      // The root passed to bind must be a ScrollView; any other root fails this cast with
      // ClassCastException even with all five children present.
      return new ActivitySettingsBinding((ScrollView) rootView, backButton, saveButton,
          syncEnabledSwitch, syncIntervalEdit, syncUrlEdit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
