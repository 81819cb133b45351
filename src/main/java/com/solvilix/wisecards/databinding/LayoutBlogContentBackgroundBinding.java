/*
 * Binds the blog content background layout, a FrameLayout root holding two overlay views and an
 * ImageView. bind finds the three children by id in the order blurOverlay, darkOverlay, imageView.
 * It then returns them together or throws, naming the first one that is absent.
 */
package com.solvilix.wisecards.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solvilix.wisecards.R;

public final class LayoutBlogContentBackgroundBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * These are typed as plain View, so any view class under blurOverlay or darkOverlay passes bind.
   * Only imageView and the root are held to a specific class.
   */
  @NonNull
  public final View blurOverlay;

  @NonNull
  public final View darkOverlay;

  @NonNull
  public final ImageView imageView;

  private LayoutBlogContentBackgroundBinding(@NonNull FrameLayout rootView,
      @NonNull View blurOverlay, @NonNull View darkOverlay, @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.blurOverlay = blurOverlay;
    this.darkOverlay = darkOverlay;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBlogContentBackgroundBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBlogContentBackgroundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached so the call returns this layout's root rather than parent.
    // The root is added to parent afterwards only when attachToParent is true, and a null parent
    // with true throws NullPointerException there.
    View root = inflater.inflate(R.layout.layout_blog_content_background, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBlogContentBackgroundBinding bind(@NonNull View rootView) {
    // Breaking out leaves id at the view that was not found.
    int id;
    missingId: {
      id = R.id.blurOverlay;
      View blurOverlay = ViewBindings.findChildViewById(rootView, id);
      if (blurOverlay == null) {
        break missingId;
      }

      id = R.id.darkOverlay;
      View darkOverlay = ViewBindings.findChildViewById(rootView, id);
      if (darkOverlay == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // This throws ClassCastException if the root is not a FrameLayout.
      return new LayoutBlogContentBackgroundBinding((FrameLayout) rootView, blurOverlay,
          darkOverlay, imageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
