/*
 * Binds one row of a deck list: a ConstraintLayout root with a cover image, a title, count and
 * completed text views, and three tag text views. Callers create a row through inflate, which
 * resolves the children through bind, and then fill the row by writing to the public fields. bind
 * requires all seven children to exist and otherwise throws before any instance is built.
 */
package com.solvilix.wisecards.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.solvilix.wisecards.R;

public final class LayoutHomeMineDeckListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView completed;

  @NonNull
  public final TextView count;

  @NonNull
  public final ShapeableImageView cover;

  /**
   * The tags are three fixed fields rather than a collection, so this binding can show at most
   * three tags per row. tagThree is declared before tagTwo because fields follow alphabetical name
   * order.
   */
  @NonNull
  public final TextView tagOne;

  @NonNull
  public final TextView tagThree;

  @NonNull
  public final TextView tagTwo;

  @NonNull
  public final TextView title;

  private LayoutHomeMineDeckListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView completed, @NonNull TextView count, @NonNull ShapeableImageView cover,
      @NonNull TextView tagOne, @NonNull TextView tagThree, @NonNull TextView tagTwo,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.completed = completed;
    this.count = count;
    this.cover = cover;
    this.tagOne = tagOne;
    this.tagThree = tagThree;
    this.tagTwo = tagTwo;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHomeMineDeckListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutHomeMineDeckListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false for the inflater call, and the row is added separately only when
    // asked. Passing a parent with attachToParent false gives the row the parent's layout
    // parameters while leaving the adding to the list itself.
    View root = inflater.inflate(R.layout.layout_home_mine_deck_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHomeMineDeckListItemBinding bind(@NonNull View rootView) {
    // Leaving the block early keeps the id of the first missing view in id.
    int id;
    // Lookups run as completed, count, cover, tag_one, tag_three, tag_two, title. For example,
    // with tag_two and title both missing, the message names tag_two.
    missingId: {
      id = R.id.completed;
      TextView completed = ViewBindings.findChildViewById(rootView, id);
      if (completed == null) {
        break missingId;
      }

      id = R.id.count;
      TextView count = ViewBindings.findChildViewById(rootView, id);
      if (count == null) {
        break missingId;
      }

      id = R.id.cover;
      ShapeableImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.tag_one;
      TextView tagOne = ViewBindings.findChildViewById(rootView, id);
      if (tagOne == null) {
        break missingId;
      }

      id = R.id.tag_three;
      TextView tagThree = ViewBindings.findChildViewById(rootView, id);
      if (tagThree == null) {
        break missingId;
      }

      id = R.id.tag_two;
      TextView tagTwo = ViewBindings.findChildViewById(rootView, id);
      if (tagTwo == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other type throws ClassCastException here after
      // all seven children were found.
      return new LayoutHomeMineDeckListItemBinding((ConstraintLayout) rootView, completed, count,
          cover, tagOne, tagThree, tagTwo, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
