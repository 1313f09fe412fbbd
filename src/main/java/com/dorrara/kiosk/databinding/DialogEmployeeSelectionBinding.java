/*
 * Binds the dialog_employee_selection layout, a LinearLayout root, to typed fields for two
 * buttons, a list, three edit fields and a title. inflate builds the tree and passes its root to
 * bind, which finds the seven children by id in a fixed order. bind returns a binding only when
 * all seven exist, and otherwise throws naming the first id it failed to find.
 */
package com.dorrara.kiosk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrara.kiosk.R;

public final class DialogEmployeeSelectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button completeButton;

  /**
   * Only the RecyclerView itself is bound; nothing here sets an adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView employeeList;

  /**
   * The three EditText fields get no text, filters or listeners here, so reading and checking what
   * is typed into them is left to the caller.
   */
  @NonNull
  public final EditText employeeSearch;

  @NonNull
  public final EditText notesEdit;

  @NonNull
  public final TextView taskTitleDialog;

  @NonNull
  public final EditText timeSpentEdit;

  /**
   * Private and called only by bind once every lookup has returned a view, so no field is ever
   * null.
   */
  private DialogEmployeeSelectionBinding(@NonNull LinearLayout rootView,
      @NonNull Button cancelButton, @NonNull Button completeButton,
      @NonNull RecyclerView employeeList, @NonNull EditText employeeSearch,
      @NonNull EditText notesEdit, @NonNull TextView taskTitleDialog,
      @NonNull EditText timeSpentEdit) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.completeButton = completeButton;
    this.employeeList = employeeList;
    this.employeeSearch = employeeSearch;
    this.notesEdit = notesEdit;
    this.taskTitleDialog = taskTitleDialog;
    this.timeSpentEdit = timeSpentEdit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEmployeeSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEmployeeSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false so the returned view is the layout root itself, with parent used
    // only for layout params.
    View root = inflater.inflate(R.layout.dialog_employee_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEmployeeSelectionBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Lookups run from cancelButton to timeSpentEdit; with notesEdit and timeSpentEdit both
    // absent, the failure names notesEdit.
    missingId: {
      id = R.id.cancelButton;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.completeButton;
      Button completeButton = ViewBindings.findChildViewById(rootView, id);
      if (completeButton == null) {
        break missingId;
      }

      id = R.id.employeeList;
      RecyclerView employeeList = ViewBindings.findChildViewById(rootView, id);
      if (employeeList == null) {
        break missingId;
      }

      id = R.id.employeeSearch;
      EditText employeeSearch = ViewBindings.findChildViewById(rootView, id);
      if (employeeSearch == null) {
        break missingId;
      }

      id = R.id.notesEdit;
      EditText notesEdit = ViewBindings.findChildViewById(rootView, id);
      if (notesEdit == null) {
        break missingId;
      }

      id = R.id.taskTitleDialog;
      TextView taskTitleDialog = ViewBindings.findChildViewById(rootView, id);
      if (taskTitleDialog == null) {
        break missingId;
      }

      id = R.id.timeSpentEdit;
      EditText timeSpentEdit = ViewBindings.findChildViewById(rootView, id);
      if (timeSpentEdit == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root throws ClassCastException here, after all
      // seven lookups passed.
      return new DialogEmployeeSelectionBinding((LinearLayout) rootView, cancelButton,
          completeButton, employeeList, employeeSearch, notesEdit, taskTitleDialog, timeSpentEdit);
    }
    // id still holds the failed lookup's id. Its resource name, such as
    // "com.dorrara.kiosk:id/notesEdit", goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException rather than a null return, so bind's @NonNull result is never null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
