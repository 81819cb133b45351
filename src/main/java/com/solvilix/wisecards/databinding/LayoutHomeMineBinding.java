/*
 * Binds layout_home_mine, a screen with a ScrollView root containing an avatar, nickname and user
 * id views, three numeric text views, a deck RecyclerView with its container, several LinearLayout
 * rows and a settings image. inflate creates the hierarchy and hands it to bind. bind looks up all
 * thirteen child views in a fixed order and builds the binding only when every one is present.
 * Field order, constructor parameter order and lookup order all follow the same alphabetical
 * sequence of field names, so adding a view means keeping all three in step.
 */
package com.solvilix.wisecards.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.solvilix.wisecards.R;

public final class LayoutHomeMineBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout allDecks;

  @NonNull
  public final ShapeableImageView avatar;

  @NonNull
  public final TextView checkinDaysNum;

  @NonNull
  public final TextView continuousDaysNum;

  /**
   * Only the reference is stored; no adapter is set here, so the caller must attach one before the
   * list shows any decks.
   */
  @NonNull
  public final RecyclerView deckList;

  @NonNull
  public final LinearLayout deckListContainer;

  @NonNull
  public final LinearLayout helpAndFeedback;

  @NonNull
  public final TextView nickname;

  @NonNull
  public final LinearLayout safeAndPrivacy;

  @NonNull
  public final ImageView setting;

  @NonNull
  public final TextView studyTimeNum;

  @NonNull
  public final TextView userId;

  @NonNull
  public final ConstraintLayout userInfoLayout;

  private LayoutHomeMineBinding(@NonNull ScrollView rootView, @NonNull LinearLayout allDecks,
      @NonNull ShapeableImageView avatar, @NonNull TextView checkinDaysNum,
      @NonNull TextView continuousDaysNum, @NonNull RecyclerView deckList,
      @NonNull LinearLayout deckListContainer, @NonNull LinearLayout helpAndFeedback,
      @NonNull TextView nickname, @NonNull LinearLayout safeAndPrivacy, @NonNull ImageView setting,
      @NonNull TextView studyTimeNum, @NonNull TextView userId,
      @NonNull ConstraintLayout userInfoLayout) {
    this.rootView = rootView;
    this.allDecks = allDecks;
    this.avatar = avatar;
    this.checkinDaysNum = checkinDaysNum;
    this.continuousDaysNum = continuousDaysNum;
    this.deckList = deckList;
    this.deckListContainer = deckListContainer;
    this.helpAndFeedback = helpAndFeedback;
    this.nickname = nickname;
    this.safeAndPrivacy = safeAndPrivacy;
    this.setting = setting;
    this.studyTimeNum = studyTimeNum;
    this.userId = userId;
    this.userInfoLayout = userInfoLayout;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHomeMineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutHomeMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters for the root; attaching is done by addView below.
    // Passing attachToParent as true with a null parent fails there with a NullPointerException.
    View root = inflater.inflate(R.layout.layout_home_mine, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHomeMineBinding bind(@NonNull View rootView) {
    // Leaving the block early keeps the id of the first missing view in id.
    int id;
    // Lookups run in field-name order and stop at the first null. For example, if avatar and
    // nickname are both absent, id still holds R.id.avatar when the block is left, so the message
    // names only that resource.
    missingId: {
      id = R.id.all_decks;
      LinearLayout allDecks = ViewBindings.findChildViewById(rootView, id);
      if (allDecks == null) {
        break missingId;
      }

      id = R.id.avatar;
      ShapeableImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.checkin_days_num;
      TextView checkinDaysNum = ViewBindings.findChildViewById(rootView, id);
      if (checkinDaysNum == null) {
        break missingId;
      }

      id = R.id.continuous_days_num;
      TextView continuousDaysNum = ViewBindings.findChildViewById(rootView, id);
      if (continuousDaysNum == null) {
        break missingId;
      }

      id = R.id.deck_list;
      RecyclerView deckList = ViewBindings.findChildViewById(rootView, id);
      if (deckList == null) {
        break missingId;
      }

      id = R.id.deck_list_container;
      LinearLayout deckListContainer = ViewBindings.findChildViewById(rootView, id);
      if (deckListContainer == null) {
        break missingId;
      }

      id = R.id.help_and_feedback;
      LinearLayout helpAndFeedback = ViewBindings.findChildViewById(rootView, id);
      if (helpAndFeedback == null) {
        break missingId;
      }

      id = R.id.nickname;
      TextView nickname = ViewBindings.findChildViewById(rootView, id);
      if (nickname == null) {
        break missingId;
      }

      id = R.id.safe_and_privacy;
      LinearLayout safeAndPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (safeAndPrivacy == null) {
        break missingId;
      }

      id = R.id.setting;
      ImageView setting = ViewBindings.findChildViewById(rootView, id);
      if (setting == null) {
        break missingId;
      }

      id = R.id.study_time_num;
      TextView studyTimeNum = ViewBindings.findChildViewById(rootView, id);
      if (studyTimeNum == null) {
        break missingId;
      }

      id = R.id.user_id;
      TextView userId = ViewBindings.findChildViewById(rootView, id);
      if (userId == null) {
        break missingId;
      }

      id = R.id.user_info_layout;
      ConstraintLayout userInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (userInfoLayout == null) {
        break missingId;
      }

      // The ScrollView cast comes last, so a root of another type is detected only after all
      // thirteen lookups succeed. It surfaces as ClassCastException rather than the
      // NullPointerException used for missing views.
      return new LayoutHomeMineBinding((ScrollView) rootView, allDecks, avatar, checkinDaysNum,
          continuousDaysNum, deckList, deckListContainer, helpAndFeedback, nickname,
          safeAndPrivacy, setting, studyTimeNum, userId, userInfoLayout);
    }
    // getResourceName turns the numeric id into its readable resource name for the message; it
    // runs only on the failure path.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
