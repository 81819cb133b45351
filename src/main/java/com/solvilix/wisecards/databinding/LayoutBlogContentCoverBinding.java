/*
 * Binds the blog content cover layout, a ConstraintLayout root with a cover image, a tag badge
 * container, a tag label and a title label. bind looks them up in that order and either returns a
 * binding holding all four or throws, naming the first absent id. Callers can therefore read every
 * public field without null checks.
 */
package com.solvilix.wisecards.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solvilix.ui.cview.iv.ImageView;
import com.solvilix.wisecards.R;

public final class LayoutBlogContentCoverBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is com.solvilix.ui.cview.iv.ImageView, not android.widget.ImageView. A view of another
   * class under coverImageView fails the cast in bind.
   */
  @NonNull
  public final ImageView coverImageView;

  /**
   * The tagBadgeView, tagLabel and titleLabel lookups are independent of each other, so bind does
   * not require tagLabel to sit inside tagBadgeView.
   */
  @NonNull
  public final LinearLayout tagBadgeView;

  @NonNull
  public final TextView tagLabel;

  @NonNull
  public final TextView titleLabel;

  private LayoutBlogContentCoverBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView coverImageView, @NonNull LinearLayout tagBadgeView,
      @NonNull TextView tagLabel, @NonNull TextView titleLabel) {
    this.rootView = rootView;
    this.coverImageView = coverImageView;
    this.tagBadgeView = tagBadgeView;
    this.tagLabel = tagLabel;
    this.titleLabel = titleLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBlogContentCoverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBlogContentCoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while not attaching lets the inflater take layout params from parent yet
    // still return the cover root, which bind then casts to ConstraintLayout.
    View root = inflater.inflate(R.layout.layout_blog_content_cover, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBlogContentCoverBinding bind(@NonNull View rootView) {
    // Breaking out leaves id at the view that was not found.
    int id;
    missingId: {
      id = R.id.coverImageView;
      // If coverImageView is missing, id stays at coverImageView and none of the three later
      // lookups run.
      ImageView coverImageView = ViewBindings.findChildViewById(rootView, id);
      if (coverImageView == null) {
        break missingId;
      }

      id = R.id.tagBadgeView;
      LinearLayout tagBadgeView = ViewBindings.findChildViewById(rootView, id);
      if (tagBadgeView == null) {
        break missingId;
      }

      id = R.id.tagLabel;
      TextView tagLabel = ViewBindings.findChildViewById(rootView, id);
      if (tagLabel == null) {
        break missingId;
      }

      id = R.id.titleLabel;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      return new LayoutBlogContentCoverBinding((ConstraintLayout) rootView, coverImageView,
          tagBadgeView, tagLabel, titleLabel);
    }
    // Example: with titleLabel absent, id ends at titleLabel's id, and the message is "Missing
    // required view with ID: " followed by the package-qualified name ending in id/titleLabel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
