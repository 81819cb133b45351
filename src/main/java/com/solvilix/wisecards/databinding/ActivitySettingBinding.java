/*
 * Wraps the activity_setting layout, a ScrollView root with one LinearLayout container found by id
 * inside it. inflate creates the tree and hands it to bind, which returns the binding or throws
 * when the container is missing.
 */
package com.solvilix.wisecards.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solvilix.wisecards.R;

public final class ActivitySettingBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout idLayoutSettingsContainer;

  private ActivitySettingBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout idLayoutSettingsContainer) {
    this.rootView = rootView;
    this.idLayoutSettingsContainer = idLayoutSettingsContainer;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingBinding bind(@NonNull View rootView) {
    // Breaking out leaves id at the view that was not found.
    int id;
    missingId: {
      id = R.id.id_layout_settings_container;
      LinearLayout idLayoutSettingsContainer = ViewBindings.findChildViewById(rootView, id);
      if (idLayoutSettingsContainer == null) {
        break missingId;
      }

      // The root must be a ScrollView. With a single lookup, any miss reports
      // id_layout_settings_container.
      return new ActivitySettingBinding((ScrollView) rootView, idLayoutSettingsContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
