/*
 * Builds two pages once in onCreate, the view from HomeWebController and the one from
 * HomeMineView, and hands them to a ViewPager through an adapter that adds and removes those same
 * views. The bottom navigation picks the page. The web controller is driven from onCreate,
 * onResume, onPause, onStop and onDestroy.
 */
package com.solvilix.wisecards.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.home.HomeWebController
import com.solvilix.biz.common.BizActivity
import com.solvilix.wisecards.R
import com.solvilix.wisecards.databinding.ActivityHomeBinding
import com.solvilix.wisecards.home.mine.HomeMineView

/** The home screen: the web home page and the mine page, switched by the bottom tabs. */
class HomeActivity : BizActivity() {
    private lateinit var binding: ActivityHomeBinding
    private lateinit var webController: HomeWebController
    private lateinit var mineView: HomeMineView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        webController = HomeWebController(this)
        webController.onCreate(intent, savedInstanceState)
        mineView = HomeMineView(this)
        val pages = listOf(webController.getView(), mineView.getRootView())
        // A limit of 1 keeps the other page attached while one is shown, so with two pages neither
        // is removed by swiping.
        binding.homeViewpager.offscreenPageLimit = 1
        binding.homeViewpager.adapter = object : PagerAdapter() {
            override fun getCount() = pages.size

            override fun isViewFromObject(view: View, obj: Any) = view === obj

            // The returned key is the page view itself, which is why isViewFromObject compares by
            // identity.
            override fun instantiateItem(container: ViewGroup, position: Int): Any =
                pages[position].also { container.addView(it) }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)
        }
        binding.homeViewpager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // The mine page refreshes each time it becomes selected, whether by swipe or by
                // tab.
                if (position == PAGE_MINE) mineView.refresh()
            }
        })
        binding.homeNavigationBar.setOnItemSelectedListener {
            // Any item other than the mine tab shows the home page.
            binding.homeViewpager.currentItem = if (it.itemId == R.id.home_tab_mine) PAGE_MINE else PAGE_HOME
            true
        }
    }

    override fun onResume() {
        super.onResume()
        webController.onResume()
        // onPageSelected doesn't fire on return to the activity, so a visible mine page is
        // refreshed here as well.
        if (binding.homeViewpager.currentItem == PAGE_MINE) mineView.refresh()
    }

    override fun onPause() {
        // Controller hooks run before super on the way down and after super on the way up,
        // matching the activity's own order.
        webController.onPause()
        super.onPause()
    }

    override fun onStop() {
        webController.onStop()
        super.onStop()
    }

    override fun onDestroy() {
        webController.onDestroy()
        webController.onRelease()
        super.onDestroy()
    }

    companion object {
        private const val PAGE_HOME = 0
        private const val PAGE_MINE = 1

        @JvmStatic
        fun createIntent(context: Context) = Intent(context, HomeActivity::class.java)
    }
}
