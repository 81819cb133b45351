/*
 * Binds layout_home_mine_deck_list_tag_item, whose root is a single AppCompatTextView with no
 * child lookups, so the root itself serves as the tag text view.
 */
package com.solvilix.wisecards.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.solvilix.wisecards.R;

public final class LayoutHomeMineDeckListTagItemBinding implements ViewBinding {
  @NonNull
  private final AppCompatTextView rootView;

  @NonNull
  public final AppCompatTextView tvTag;

  private LayoutHomeMineDeckListTagItemBinding(@NonNull AppCompatTextView rootView,
      @NonNull AppCompatTextView tvTag) {
    this.rootView = rootView;
    this.tvTag = tvTag;
  }

  @Override
  @NonNull
  public AppCompatTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHomeMineDeckListTagItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutHomeMineDeckListTagItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_home_mine_deck_list_tag_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHomeMineDeckListTagItemBinding bind(@NonNull View rootView) {
    // This explicit check gives a NullPointerException naming rootView even though the parameter
    // is annotated @NonNull, because the annotation is not enforced at run time.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // tvTag and rootView end up as the same object, so setting text through tvTag changes the
    // root. A root that is not an AppCompatTextView throws ClassCastException at this cast.
    AppCompatTextView tvTag = (AppCompatTextView) rootView;
    return new LayoutHomeMineDeckListTagItemBinding((AppCompatTextView) rootView, tvTag);
  }
}
