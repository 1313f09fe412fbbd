/*
 * Wraps the activity_main layout so each of its eighteen required child views is reached through a
 * typed, final field instead of repeated id lookups. The two inflate methods build the view tree
 * and hand its root to bind, which finds every child by id in a fixed order. bind either returns a
 * binding with all fields set or throws naming the first id it could not find, so no half-filled
 * binding is returned.
 */
package com.dorrara.kiosk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrara.kiosk.R;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * The view given to bind, kept private and handed out only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView connectedBadge;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView debugText;

  @NonNull
  public final TextView doneTasksBadge;

  @NonNull
  public final LinearLayout emptyLayout;

  @NonNull
  public final LinearLayout errorLayout;

  @NonNull
  public final TextView errorMessage;

  @NonNull
  public final TextView infoBoardMessage;

  @NonNull
  public final LinearLayout infoBoardSection;

  @NonNull
  public final ProgressBar loadingProgress;

  @NonNull
  public final TextView logoK;

  @NonNull
  public final TextView openTasksBadge;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Button retryButton;

  @NonNull
  public final Button settingsButton;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * Typed as TextView, so bind accepts any TextView or subclass at this id, and callers see only
   * TextView methods.
   */
  @NonNull
  public final TextView syncButton;

  @NonNull
  public final TextView timeText;

  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull TextView connectedBadge,
      @NonNull TextView dateText, @NonNull TextView debugText, @NonNull TextView doneTasksBadge,
      @NonNull LinearLayout emptyLayout, @NonNull LinearLayout errorLayout,
      @NonNull TextView errorMessage, @NonNull TextView infoBoardMessage,
      @NonNull LinearLayout infoBoardSection, @NonNull ProgressBar loadingProgress,
      @NonNull TextView logoK, @NonNull TextView openTasksBadge, @NonNull RecyclerView recyclerView,
      @NonNull Button retryButton, @NonNull Button settingsButton,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull TextView syncButton,
      @NonNull TextView timeText) {
    this.rootView = rootView;
    this.connectedBadge = connectedBadge;
    this.dateText = dateText;
    this.debugText = debugText;
    this.doneTasksBadge = doneTasksBadge;
    this.emptyLayout = emptyLayout;
    this.errorLayout = errorLayout;
    this.errorMessage = errorMessage;
    this.infoBoardMessage = infoBoardMessage;
    this.infoBoardSection = infoBoardSection;
    this.loadingProgress = loadingProgress;
    this.logoK = logoK;
    this.openTasksBadge = openTasksBadge;
    this.recyclerView = recyclerView;
    this.retryButton = retryButton;
    this.settingsButton = settingsButton;
    this.swipeRefresh = swipeRefresh;
    this.syncButton = syncButton;
    this.timeText = timeText;
  }

  /**
   * Returns the same object passed to bind, narrowed from ViewBinding's View to LinearLayout so
   * callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, LayoutInflater ignores the layout params on the XML root; use the
   * three-argument form when the container is known.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so LayoutInflater can build layout params for the root; with attach
    // left false the call returns the layout root itself rather than the parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // When attaching, the root is added before bind runs, so a missing child makes bind throw
    // while the view stays in parent.
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // A break skips the return below, so the code after this block runs only when a lookup failed.
    // Since lookups run in this order, with both dateText and timeText absent the message names
    // dateText.
    missingId: {
      id = R.id.connectedBadge;
      // findChildViewById searches the views under rootView and returns null when none carries the
      // id; its generic result is cast to the local's type, so a view with this id but of another
      // class throws ClassCastException here rather than breaking out.
      TextView connectedBadge = ViewBindings.findChildViewById(rootView, id);
      if (connectedBadge == null) {
        break missingId;
      }

      id = R.id.dateText;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.debugText;
      TextView debugText = ViewBindings.findChildViewById(rootView, id);
      if (debugText == null) {
        break missingId;
      }

      id = R.id.doneTasksBadge;
      TextView doneTasksBadge = ViewBindings.findChildViewById(rootView, id);
      if (doneTasksBadge == null) {
        break missingId;
      }

      id = R.id.emptyLayout;
      LinearLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.errorLayout;
      LinearLayout errorLayout = ViewBindings.findChildViewById(rootView, id);
      if (errorLayout == null) {
        break missingId;
      }

      id = R.id.errorMessage;
      TextView errorMessage = ViewBindings.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }

      id = R.id.infoBoardMessage;
      TextView infoBoardMessage = ViewBindings.findChildViewById(rootView, id);
      if (infoBoardMessage == null) {
        break missingId;
      }

      id = R.id.infoBoardSection;
      LinearLayout infoBoardSection = ViewBindings.findChildViewById(rootView, id);
      if (infoBoardSection == null) {
        break missingId;
      }

      id = R.id.loadingProgress;
      ProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      id = R.id.logoK;
      TextView logoK = ViewBindings.findChildViewById(rootView, id);
      if (logoK == null) {
        break missingId;
      }

      id = R.id.openTasksBadge;
      TextView openTasksBadge = ViewBindings.findChildViewById(rootView, id);
      if (openTasksBadge == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.retryButton;
      Button retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.settingsButton;
      Button settingsButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsButton == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.syncButton;
      TextView syncButton = ViewBindings.findChildViewById(rootView, id);
      if (syncButton == null) {
        break missingId;
      }

      id = R.id.timeText;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      // The cast runs only after all eighteen lookups succeed, so a root that is not a
      // LinearLayout still fails here, with ClassCastException, even when every child exists.
      return new ActivityMainBinding((LinearLayout) rootView, connectedBadge, dateText, debugText,
          doneTasksBadge, emptyLayout, errorLayout, errorMessage, infoBoardMessage, infoBoardSection,
          loadingProgress, logoK, openTasksBadge, recyclerView, retryButton, settingsButton,
          swipeRefresh, syncButton, timeText);
    }
    // The numeric id becomes its resource name, such as "com.dorrara.kiosk:id/timeText", so
    // the message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps bind's @NonNull promise, so a layout that lacks a
    // view fails at bind time rather than at a later field access.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
