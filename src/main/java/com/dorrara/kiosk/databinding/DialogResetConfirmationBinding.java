/*
 * Binds the dialog_reset_confirmation layout, a LinearLayout root holding four TextViews, to
 * public final fields. inflate builds the tree and passes its root to bind, which finds each child
 * by id in a fixed order and returns a full binding or throws naming the first missing id.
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

public final class DialogResetConfirmationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * R.id.cancelButton is also bound, as a Button, by DialogEmployeeSelectionBinding; each binding
   * searches only under its own root, so the shared id causes no clash here.
   */
  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final TextView completerName;

  @NonNull
  public final TextView resetButton;

  @NonNull
  public final TextView taskTitle;

  private DialogResetConfirmationBinding(@NonNull LinearLayout rootView,
      @NonNull TextView cancelButton, @NonNull TextView completerName,
      @NonNull TextView resetButton, @NonNull TextView taskTitle) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.completerName = completerName;
    this.resetButton = resetButton;
    this.taskTitle = taskTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogResetConfirmationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogResetConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the returned view is the layout root; parent, if any, supplies layout
    // params only.
    View root = inflater.inflate(R.layout.dialog_reset_confirmation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogResetConfirmationBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // With resetButton and taskTitle both absent, the message names resetButton, since it is
    // checked first.
    missingId: {
      id = R.id.cancelButton;
      TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.completerName;
      TextView completerName = ViewBindings.findChildViewById(rootView, id);
      if (completerName == null) {
        break missingId;
      }

      id = R.id.resetButton;
      TextView resetButton = ViewBindings.findChildViewById(rootView, id);
      if (resetButton == null) {
        break missingId;
      }

      id = R.id.taskTitle;
      TextView taskTitle = ViewBindings.findChildViewById(rootView, id);
      if (taskTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException after all four
      // lookups succeed.
      return new DialogResetConfirmationBinding((LinearLayout) rootView, cancelButton,
          completerName, resetButton, taskTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
