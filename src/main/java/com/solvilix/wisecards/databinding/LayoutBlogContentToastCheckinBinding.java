/*
 * Binds the check-in toast layout, a FrameLayout root holding one message TextView.
 * LayoutBlogContentBinding calls bind on the view under its autoCheckInToast id. A missing
 * messageLabel there throws from this class with messageLabel's name.
 */
package com.solvilix.wisecards.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solvilix.wisecards.R;

public final class LayoutBlogContentToastCheckinBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView messageLabel;

  private LayoutBlogContentToastCheckinBinding(@NonNull FrameLayout rootView,
      @NonNull TextView messageLabel) {
    this.rootView = rootView;
    this.messageLabel = messageLabel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBlogContentToastCheckinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBlogContentToastCheckinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation keeps the return value at the toast root. The root is added to parent
    // afterwards only when attachToParent is true, and a null parent then throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.layout_blog_content_toast_checkin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBlogContentToastCheckinBinding bind(@NonNull View rootView) {
    // Breaking out leaves id at the view that was not found.
    int id;
    missingId: {
      id = R.id.messageLabel;
      TextView messageLabel = ViewBindings.findChildViewById(rootView, id);
      if (messageLabel == null) {
        break missingId;
      }

      // The root cast requires a FrameLayout, so a toast layout rooted in another container type
      // fails with ClassCastException after messageLabel was found.
      return new LayoutBlogContentToastCheckinBinding((FrameLayout) rootView, messageLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
