/*
 * Holds typed references to the two child views of the activity_home layout, a bottom navigation
 * view and a view pager, under a LinearLayout root. Both inflate overloads end in bind, which
 * looks up each child id in turn. It then either returns a binding holding all of them or throws,
 * naming the first id it could not find.
 */
package com.solvilix.wisecards.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solvilix.biz.common.cview.SBBottomNavigationView;
import com.solvilix.biz.common.cview.SolvilixViewPager;
import com.solvilix.wisecards.R;

public final class ActivityHomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SBBottomNavigationView homeNavigationBar;

  @NonNull
  public final SolvilixViewPager homeViewpager;

  private ActivityHomeBinding(@NonNull LinearLayout rootView,
      @NonNull SBBottomNavigationView homeNavigationBar,
      @NonNull SolvilixViewPager homeViewpager) {
    this.rootView = rootView;
    this.homeNavigationBar = homeNavigationBar;
    this.homeViewpager = homeViewpager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater builds no layout params for the root from its layout
    // attributes, so the caller sets them when it adds the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, because attaching would make it return the parent
    // instead of the new root that bind needs. When attachToParent is true and parent is null,
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHomeBinding bind(@NonNull View rootView) {
    // Breaking out leaves id at the view that was not found.
    int id;
    missingId: {
      id = R.id.home_navigation_bar;
      SBBottomNavigationView homeNavigationBar = ViewBindings.findChildViewById(rootView, id);
      if (homeNavigationBar == null) {
        break missingId;
      }

      id = R.id.home_viewpager;
      SolvilixViewPager homeViewpager = ViewBindings.findChildViewById(rootView, id);
      if (homeViewpager == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root of the bound tree is not a LinearLayout.
      return new ActivityHomeBinding((LinearLayout) rootView, homeNavigationBar, homeViewpager);
    }
    // Example: if home_navigation_bar is found but home_viewpager is not, id still holds
    // home_viewpager, and the message ends with its full name in package:id/home_viewpager form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
