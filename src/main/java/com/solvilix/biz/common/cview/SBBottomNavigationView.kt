package com.solvilix.biz.common.cview

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.bottomnavigation.BottomNavigationView

/** The app's bottom tab bar. */
class SBBottomNavigationView(context: Context, attrs: AttributeSet?) : BottomNavigationView(context, attrs)
