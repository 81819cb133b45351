/*
 * Binds the blog content screen, whose ConstraintLayout root combines a blurred background view, a
 * podcast cover view and four included sub-layouts: audio controls, a check-in toast, a navigation
 * bar and an upcoming-play toast. For each included part, bind first finds that part's root by id
 * as a plain View. It then hands that view to the part's own binding class, whose bind checks the
 * inner views. The result holds the child bindings rather than their roots, so callers reach, for
 * example, the play button through audioControls.playPauseButton.
 */
package com.solvilix.wisecards.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solvilix.wisecards.R;
import com.solvilix.wisecards.blogcontent.BlurredBackgroundView;
import com.solvilix.wisecards.blogcontent.PodcastCoverView;

public final class LayoutBlogContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is a nested binding, and its getRoot is the view found under the audioControls id.
   */
  @NonNull
  public final LayoutBlogContentAudioControlsBinding audioControls;

  @NonNull
  public final LayoutBlogContentToastCheckinBinding autoCheckInToast;

  @NonNull
  public final BlurredBackgroundView backgroundView;

  @NonNull
  public final LayoutBlogContentNavigationBarBinding navigationBar;

  @NonNull
  public final PodcastCoverView podcastCover;

  @NonNull
  public final LayoutBlogContentToastUpcomingBinding upcomingPlayToast;

  private LayoutBlogContentBinding(@NonNull ConstraintLayout rootView,
      @NonNull LayoutBlogContentAudioControlsBinding audioControls,
      @NonNull LayoutBlogContentToastCheckinBinding autoCheckInToast,
      @NonNull BlurredBackgroundView backgroundView,
      @NonNull LayoutBlogContentNavigationBarBinding navigationBar,
      @NonNull PodcastCoverView podcastCover,
      @NonNull LayoutBlogContentToastUpcomingBinding upcomingPlayToast) {
    this.rootView = rootView;
    this.audioControls = audioControls;
    this.autoCheckInToast = autoCheckInToast;
    this.backgroundView = backgroundView;
    this.navigationBar = navigationBar;
    this.podcastCover = podcastCover;
    this.upcomingPlayToast = upcomingPlayToast;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBlogContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBlogContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_blog_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBlogContentBinding bind(@NonNull View rootView) {
    // Breaking out leaves id at the view that was not found.
    int id;
    missingId: {
      id = R.id.audioControls;
      // The part is looked up as a plain View because its type is checked inside the nested bind,
      // which casts it to ConstraintLayout.
      View audioControls = ViewBindings.findChildViewById(rootView, id);
      if (audioControls == null) {
        break missingId;
      }
      // A failure inside the nested bind throws from there with the inner id, such as
      // controlsContainer, and never reaches this method's break. In that case autoCheckInToast
      // and every later id are never checked.
      LayoutBlogContentAudioControlsBinding binding_audioControls = LayoutBlogContentAudioControlsBinding.bind(audioControls);

      id = R.id.autoCheckInToast;
      View autoCheckInToast = ViewBindings.findChildViewById(rootView, id);
      if (autoCheckInToast == null) {
        break missingId;
      }
      // The nested bind casts the toast root to FrameLayout and requires messageLabel beneath it.
      LayoutBlogContentToastCheckinBinding binding_autoCheckInToast = LayoutBlogContentToastCheckinBinding.bind(autoCheckInToast);

      id = R.id.backgroundView;
      // Unlike the included parts, the background and the cover are single custom views held
      // directly, so the generic assignment here checks their class.
      BlurredBackgroundView backgroundView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundView == null) {
        break missingId;
      }

      id = R.id.navigationBar;
      View navigationBar = ViewBindings.findChildViewById(rootView, id);
      if (navigationBar == null) {
        break missingId;
      }
      LayoutBlogContentNavigationBarBinding binding_navigationBar = LayoutBlogContentNavigationBarBinding.bind(navigationBar);

      id = R.id.podcastCover;
      PodcastCoverView podcastCover = ViewBindings.findChildViewById(rootView, id);
      if (podcastCover == null) {
        break missingId;
      }

      id = R.id.upcomingPlayToast;
      View upcomingPlayToast = ViewBindings.findChildViewById(rootView, id);
      if (upcomingPlayToast == null) {
        break missingId;
      }
      LayoutBlogContentToastUpcomingBinding binding_upcomingPlayToast = LayoutBlogContentToastUpcomingBinding.bind(upcomingPlayToast);

      // All seven constructor arguments exist only after every lookup and every nested bind has
      // succeeded.
      return new LayoutBlogContentBinding((ConstraintLayout) rootView, binding_audioControls,
          binding_autoCheckInToast, backgroundView, binding_navigationBar, podcastCover,
          binding_upcomingPlayToast);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
