/*
 * Binds the navigation bar layout used inside the blog content screen, a ConstraintLayout root
 * with a back button and a mode-switch button. LayoutBlogContentBinding reaches this class by
 * calling bind on the view under its navigationBar id. The inflate overloads give the same binding
 * for a newly created tree.
 */
package com.solvilix.wisecards.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solvilix.wisecards.R;

public final class LayoutBlogContentNavigationBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Both buttons must be ImageButtons, because the generic assignment of the lookup throws
   * ClassCastException for a view of another class under either id.
   */
  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final ImageButton switchModeButton;

  private LayoutBlogContentNavigationBarBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton backButton, @NonNull ImageButton switchModeButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.switchModeButton = switchModeButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBlogContentNavigationBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBlogContentNavigationBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached so the result is this layout's root, not parent.
    // attachToParent true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.layout_blog_content_navigation_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBlogContentNavigationBarBinding bind(@NonNull View rootView) {
    // Breaking out leaves id at the view that was not found.
    int id;
    missingId: {
      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      // This line is reached only when backButton was found, so a failure names switchModeButton
      // only if backButton exists.
      id = R.id.switchModeButton;
      ImageButton switchModeButton = ViewBindings.findChildViewById(rootView, id);
      if (switchModeButton == null) {
        break missingId;
      }

      return new LayoutBlogContentNavigationBarBinding((ConstraintLayout) rootView, backButton,
          switchModeButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
