/*
 * Binds the audio controls layout: a ConstraintLayout root holding play/pause and skip buttons,
 * their containers, a custom seek bar and two time labels. bind checks eleven child ids in a fixed
 * order and stops at the first absent one, throwing with its name, so a binding exists only when
 * every control was found. LayoutBlogContentBinding calls bind on the view it finds under its
 * audioControls id, and callers then reach each control through the public fields.
 */
package com.solvilix.wisecards.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solvilix.wisecards.R;
import com.solvilix.wisecards.view.AnimatedSeekBar;

public final class LayoutBlogContentAudioControlsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout controlsContainer;

  @NonNull
  public final TextView currentTimeLabel;

  @NonNull
  public final TextView durationLabel;

  @NonNull
  public final ImageButton playPauseButton;

  /**
   * This field has a custom seek bar type, so a view of any other class under progressSlider
   * throws ClassCastException in bind.
   */
  @NonNull
  public final AnimatedSeekBar progressSlider;

  @NonNull
  public final ImageButton skipBackwardButton;

  /**
   * skipBackwardContainer and skipBackwardButton are looked up independently under the root, so
   * bind does not check that the button sits inside the container.
   */
  @NonNull
  public final FrameLayout skipBackwardContainer;

  /**
   * This is an ImageView rather than an ImageButton, unlike the skip button. An ImageButton under
   * this id still passes, because ImageButton extends ImageView.
   */
  @NonNull
  public final ImageView skipBackwardTextButton;

  @NonNull
  public final ImageButton skipForwardButton;

  @NonNull
  public final FrameLayout skipForwardContainer;

  @NonNull
  public final ImageView skipForwardTextButton;

  private LayoutBlogContentAudioControlsBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout controlsContainer, @NonNull TextView currentTimeLabel,
      @NonNull TextView durationLabel, @NonNull ImageButton playPauseButton,
      @NonNull AnimatedSeekBar progressSlider, @NonNull ImageButton skipBackwardButton,
      @NonNull FrameLayout skipBackwardContainer, @NonNull ImageView skipBackwardTextButton,
      @NonNull ImageButton skipForwardButton, @NonNull FrameLayout skipForwardContainer,
      @NonNull ImageView skipForwardTextButton) {
    this.rootView = rootView;
    this.controlsContainer = controlsContainer;
    this.currentTimeLabel = currentTimeLabel;
    this.durationLabel = durationLabel;
    this.playPauseButton = playPauseButton;
    this.progressSlider = progressSlider;
    this.skipBackwardButton = skipBackwardButton;
    this.skipBackwardContainer = skipBackwardContainer;
    this.skipBackwardTextButton = skipBackwardTextButton;
    this.skipForwardButton = skipForwardButton;
    this.skipForwardContainer = skipForwardContainer;
    this.skipForwardTextButton = skipForwardTextButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBlogContentAudioControlsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBlogContentAudioControlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is not attached here even when requested, so the inflater returns the new
    // ConstraintLayout root rather than parent. A given parent still supplies the layout params
    // for that root.
    View root = inflater.inflate(R.layout.layout_blog_content_audio_controls, parent, false);
    if (attachToParent) {
      // This line is reached with a null parent only if the caller passes true, and then it throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBlogContentAudioControlsBinding bind(@NonNull View rootView) {
    // Breaking out leaves id at the view that was not found.
    int id;
    // Lookups run in field order. If both durationLabel and skipForwardButton are missing, the
    // exception names only durationLabel, because the first break skips the remaining checks.
    missingId: {
      id = R.id.controlsContainer;
      LinearLayout controlsContainer = ViewBindings.findChildViewById(rootView, id);
      if (controlsContainer == null) {
        break missingId;
      }

      id = R.id.currentTimeLabel;
      TextView currentTimeLabel = ViewBindings.findChildViewById(rootView, id);
      if (currentTimeLabel == null) {
        break missingId;
      }

      id = R.id.durationLabel;
      TextView durationLabel = ViewBindings.findChildViewById(rootView, id);
      if (durationLabel == null) {
        break missingId;
      }

      id = R.id.playPauseButton;
      ImageButton playPauseButton = ViewBindings.findChildViewById(rootView, id);
      if (playPauseButton == null) {
        break missingId;
      }

      id = R.id.progressSlider;
      AnimatedSeekBar progressSlider = ViewBindings.findChildViewById(rootView, id);
      if (progressSlider == null) {
        break missingId;
      }

      id = R.id.skipBackwardButton;
      ImageButton skipBackwardButton = ViewBindings.findChildViewById(rootView, id);
      if (skipBackwardButton == null) {
        break missingId;
      }

      id = R.id.skipBackwardContainer;
      FrameLayout skipBackwardContainer = ViewBindings.findChildViewById(rootView, id);
      if (skipBackwardContainer == null) {
        break missingId;
      }

      id = R.id.skipBackwardTextButton;
      ImageView skipBackwardTextButton = ViewBindings.findChildViewById(rootView, id);
      if (skipBackwardTextButton == null) {
        break missingId;
      }

      id = R.id.skipForwardButton;
      ImageButton skipForwardButton = ViewBindings.findChildViewById(rootView, id);
      if (skipForwardButton == null) {
        break missingId;
      }

      id = R.id.skipForwardContainer;
      FrameLayout skipForwardContainer = ViewBindings.findChildViewById(rootView, id);
      if (skipForwardContainer == null) {
        break missingId;
      }

      id = R.id.skipForwardTextButton;
      ImageView skipForwardTextButton = ViewBindings.findChildViewById(rootView, id);
      if (skipForwardTextButton == null) {
        break missingId;
      }

      // If the bound view is not a ConstraintLayout, this cast throws ClassCastException, even
      // though all eleven children were already found.
      return new LayoutBlogContentAudioControlsBinding((ConstraintLayout) rootView,
          controlsContainer, currentTimeLabel, durationLabel, playPauseButton, progressSlider,
          skipBackwardButton, skipBackwardContainer, skipBackwardTextButton, skipForwardButton,
          skipForwardContainer, skipForwardTextButton);
    }
    // getResourceName returns the package:type/entry form, so the message ends with the package
    // name followed by something like id/skipForwardTextButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
