/*
 * Binds layout_slogan, whose whole content is one ImageView. No child views are looked up, so the
 * image is reachable only through getRoot.
 */
package com.solvilix.wisecards.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solvilix.wisecards.R;

public final class LayoutSloganBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  private LayoutSloganBinding(@NonNull ImageView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSloganBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSloganBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout parameters only, and it must be non-null when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.layout_slogan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSloganBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root that is not an ImageView fails with ClassCastException at this cast.
    return new LayoutSloganBinding((ImageView) rootView);
  }
}
