package com.solvilix.wisecards.databinding

import android.view.LayoutInflater
import android.widget.ImageView
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LayoutBindingTest {
    @Test
    fun inflatesTheLayoutThroughItsBinding() {
        val inflater = LayoutInflater.from(RuntimeEnvironment.getApplication())
        val binding = LayoutSloganBinding.inflate(inflater)
        assertTrue(binding.root is ImageView)
    }
}
