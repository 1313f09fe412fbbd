/*
 * Binds the views of the item_task layout, whose root is a CardView, to typed fields so callers
 * can fill in a task row without repeated id lookups. The inflate methods create the layout and
 * pass its root to bind, which finds each child by id and builds the binding only if every one is
 * present. If any child is missing, bind throws instead of returning a partly filled object, so
 * every public field of a returned binding is non-null.
 */
package com.dorrara.kiosk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrara.kiosk.R;

public final class ItemTaskBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView bonusIndicator;

  @NonNull
  public final LinearLayout completedBySection;

  @NonNull
  public final TextView completedByText;

  @NonNull
  public final TextView doneBadge;

  @NonNull
  public final TextView estimatedTime;

  @NonNull
  public final TextView priorityBadge;

  @NonNull
  public final TextView resetStamp;

  /**
   * Holds the same object as rootView, because bind takes it from the root itself rather than from
   * a child lookup.
   */
  @NonNull
  public final CardView taskCard;

  @NonNull
  public final TextView taskCategory;

  @NonNull
  public final TextView taskDescription;

  @NonNull
  public final TextView taskTitle;

  @NonNull
  public final TextView urgentRibbon;

  private ItemTaskBinding(@NonNull CardView rootView, @NonNull TextView bonusIndicator,
      @NonNull LinearLayout completedBySection, @NonNull TextView completedByText,
      @NonNull TextView doneBadge, @NonNull TextView estimatedTime,
      @NonNull TextView priorityBadge, @NonNull TextView resetStamp,
      @NonNull CardView taskCard, @NonNull TextView taskCategory,
      @NonNull TextView taskDescription, @NonNull TextView taskTitle,
      @NonNull TextView urgentRibbon) {
    this.rootView = rootView;
    this.bonusIndicator = bonusIndicator;
    this.completedBySection = completedBySection;
    this.completedByText = completedByText;
    this.doneBadge = doneBadge;
    this.estimatedTime = estimatedTime;
    this.priorityBadge = priorityBadge;
    this.resetStamp = resetStamp;
    this.taskCard = taskCard;
    this.taskCategory = taskCategory;
    this.taskDescription = taskDescription;
    this.taskTitle = taskTitle;
    this.urgentRibbon = urgentRibbon;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTaskBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to resolve the root's layout_ attributes against,
    // so the caller must supply layout parameters when adding the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while always declining to attach lets the root get layout parameters from
    // the parent. Any attaching is then done below, so the root is returned here rather than the
    // parent.
    View root = inflater.inflate(R.layout.item_task, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTaskBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Before each lookup, its id is stored in id. A break therefore leaves id naming the first
    // view not found, and only the code after the block runs. For example, if only urgentRibbon is
    // absent, the error names that id.
    missingId: {
      id = R.id.bonusIndicator;
      // This lookup searches beneath rootView, not rootView itself, which is why the card is
      // obtained by a cast further down.
      TextView bonusIndicator = ViewBindings.findChildViewById(rootView, id);
      if (bonusIndicator == null) {
        break missingId;
      }

      id = R.id.completedBySection;
      LinearLayout completedBySection = ViewBindings.findChildViewById(rootView, id);
      if (completedBySection == null) {
        break missingId;
      }

      id = R.id.completedByText;
      TextView completedByText = ViewBindings.findChildViewById(rootView, id);
      if (completedByText == null) {
        break missingId;
      }

      id = R.id.doneBadge;
      TextView doneBadge = ViewBindings.findChildViewById(rootView, id);
      if (doneBadge == null) {
        break missingId;
      }

      id = R.id.estimatedTime;
      TextView estimatedTime = ViewBindings.findChildViewById(rootView, id);
      if (estimatedTime == null) {
        break missingId;
      }

      id = R.id.priorityBadge;
      TextView priorityBadge = ViewBindings.findChildViewById(rootView, id);
      if (priorityBadge == null) {
        break missingId;
      }

      id = R.id.resetStamp;
      TextView resetStamp = ViewBindings.findChildViewById(rootView, id);
      if (resetStamp == null) {
        break missingId;
      }

      // This cast raises ClassCastException if the root is not a CardView. It sets no id, so a
      // failure here is never reported as a missing view.
      CardView taskCard = (CardView) rootView;

      id = R.id.taskCategory;
      TextView taskCategory = ViewBindings.findChildViewById(rootView, id);
      if (taskCategory == null) {
        break missingId;
      }

      id = R.id.taskDescription;
      TextView taskDescription = ViewBindings.findChildViewById(rootView, id);
      if (taskDescription == null) {
        break missingId;
      }

      id = R.id.taskTitle;
      TextView taskTitle = ViewBindings.findChildViewById(rootView, id);
      if (taskTitle == null) {
        break missingId;
      }

      id = R.id.urgentRibbon;
      TextView urgentRibbon = ViewBindings.findChildViewById(rootView, id);
      if (urgentRibbon == null) {
        break missingId;
      }

      return new ItemTaskBinding((CardView) rootView, bonusIndicator, completedBySection,
          completedByText, doneBadge, estimatedTime, priorityBadge, resetStamp, taskCard,
          taskCategory, taskDescription, taskTitle, urgentRibbon);
    }
    // Turns the numeric id into its full resource name so the error message names the view that
    // was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
