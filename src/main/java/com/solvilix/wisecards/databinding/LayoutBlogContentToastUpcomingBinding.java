/*
 * Holds the inflated layout_blog_content_toast_upcoming hierarchy: a ConstraintLayout root with a
 * close button and two text labels, reachable as fields instead of through repeated id lookups.
 * Both inflate methods end in bind. bind resolves each child once and either returns a complete
 * instance or throws, so an instance never holds a missing view.
 */
package com.solvilix.wisecards.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solvilix.wisecards.R;

public final class LayoutBlogContentToastUpcomingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final TextView streakLabel;

  @NonNull
  public final TextView upcomingLabel;

  private LayoutBlogContentToastUpcomingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton closeButton, @NonNull TextView streakLabel,
      @NonNull TextView upcomingLabel) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.streakLabel = streakLabel;
    this.upcomingLabel = upcomingLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBlogContentToastUpcomingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBlogContentToastUpcomingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so its layout parameters apply to the root; attaching is left to
    // the addView below. When attachToParent is true the parent must be non-null, or addView
    // throws a NullPointerException.
    View root = inflater.inflate(R.layout.layout_blog_content_toast_upcoming, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBlogContentToastUpcomingBinding bind(@NonNull View rootView) {
    // Leaving the block early keeps the id of the first missing view in id.
    int id;
    // Views are resolved in the order close button, streak label, upcoming label, so if both
    // labels are missing the exception names streakLabel.
    missingId: {
      id = R.id.closeButton;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.streakLabel;
      TextView streakLabel = ViewBindings.findChildViewById(rootView, id);
      if (streakLabel == null) {
        break missingId;
      }

      id = R.id.upcomingLabel;
      TextView upcomingLabel = ViewBindings.findChildViewById(rootView, id);
      if (upcomingLabel == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout; any other root type throws
      // ClassCastException, and only after all three children were found.
      return new LayoutBlogContentToastUpcomingBinding((ConstraintLayout) rootView, closeButton,
          streakLabel, upcomingLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
