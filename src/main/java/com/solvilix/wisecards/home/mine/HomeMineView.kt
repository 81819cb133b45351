/*
 * Builds and drives a profile-style home tab from one inflated layout. Click handlers open native
 * settings and privacy screens or web pages, and refresh() loads the profile, check-in statistics
 * and up to three decks. The host Activity must also be a LifecycleOwner, because every load and
 * the feedback upload run on its lifecycleScope and are cancelled with it. Each load catches its
 * own exceptions, so one failed request does not stop the others. Nothing is fetched until
 * refresh() is called, and the host shows the result by attaching getRootView().
 */
package com.solvilix.wisecards.home.mine

import account.UserApi
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.solvilix.base.http.SolvilixUserAgent
import com.solvilix.biz.app.sdk.home.user.privacy.PrivacySettingsActivity
import com.solvilix.biz.common.BizActivity
import com.solvilix.biz.web.WebIntentBuilder
import com.solvilix.biz.web.handler.DefaultWebViewListener
import com.solvilix.core.network.coroutine.awaitResult
import com.solvilix.core.network.coroutine.showErrorToast
import com.solvilix.core.screen.ScreenHelper
import com.solvilix.core.screen.ScreenUtil
import com.solvilix.wisecards.api.WiseCardsApiService
import com.solvilix.wisecards.databinding.LayoutHomeMineBinding
import com.solvilix.wisecards.setting.SettingActivity
import decoration.SpaceItemDecoration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.LogUtil
import logupload.LogUploader
import statusbar.StatusBarUtil
import tracking.EventTracker
import kotlin.math.ceil

class HomeMineView(private val activity: Activity) {

    companion object { }

    private val binding = LayoutHomeMineBinding.inflate(ScreenHelper.getLayoutInflater(activity), null, false)

    /**
     * This cast runs at construction, so an Activity that is not a LifecycleOwner throws
     * ClassCastException as soon as the view is created.
     */
    private val lifecycleOwner = activity as LifecycleOwner

    /**
     * One Glide RequestManager, tied to the activity's lifecycle, is shared by the deck adapter
     * and the avatar load below.
     */
    private val requestManager = Glide.with(activity)

    /**
     * Tapping a deck opens its learn page in a web view. The deck id goes in the path, and its
     * background and title colors go in the query so the page can use them.
     */
    private val deckAdapter = DeckListAdapter(requestManager) { deck ->
        val url =
            "https://web.cardapp.example/wisecards/learn/${deck.id}?solvilix_immersive_mode=true&bg=${deck.backgroundColor}&textColor=${deck.titleTextColor}"
        activity.startActivity(
            WebIntentBuilder(activity)
                .url(url)
                .listener(DefaultWebViewListener::class.java)
                .build()
        )
    }

    init {
        binding.deckList.apply {
            layoutManager = LinearLayoutManager(activity)
            addItemDecoration(SpaceItemDecoration(0, ScreenUtil.dpToPx(activity, 5f)))
            adapter = deckAdapter
        }

        // Method references fit View.OnClickListener because each handler takes a View. The
        // handlers ignore that argument.
        binding.setting.setOnClickListener(::onSettingClick)
        binding.userInfoLayout.setOnClickListener(::onUserInfoClick)
        binding.allDecks.setOnClickListener(::onAllDecksClick)
        binding.helpAndFeedback.setOnClickListener(::onHelpAndFeedbackClick)
        binding.safeAndPrivacy.setOnClickListener(::onSafeAndPrivacyClick)

        // Leave room for the status bar
        binding.root.setPadding(0, StatusBarUtil.getStatusBarHeight(activity), 0, 0)
    }

    private fun onSettingClick(view: View) {
        EventTracker.trackClick("设置", SolvilixUserAgent.get())
        val intent = Intent(activity, SettingActivity::class.java)
        activity.startActivity(intent)
    }

    private fun onUserInfoClick(view: View) {
        val url = "https://web.cardapp.example/wisecards/calendar?solvilix_immersive_mode=true"
        activity.startActivity(
            WebIntentBuilder(activity)
                .url(url)
                .listener(DefaultWebViewListener::class.java)
                .build()
        )
    }

    /**
     * This is the same calendar page that onUserInfoClick opens, with location_index=1 added.
     */
    private fun onAllDecksClick(view: View) {
        val url = "https://web.cardapp.example/wisecards/calendar?solvilix_immersive_mode=true&location_index=1"
        activity.startActivity(
            WebIntentBuilder(activity)
                .url(url)
                .listener(DefaultWebViewListener::class.java)
                .build()
        )
    }

    private fun onHelpAndFeedbackClick(view: View) {
        EventTracker.trackClick("帮助与客服", SolvilixUserAgent.get())
        // This starts on the main thread, so the progress dialog and startActivity calls run on
        // the UI thread while only the upload moves to IO.
        lifecycleOwner.lifecycleScope.launch {
            // Only a BizActivity host gets a progress dialog; other hosts wait for the upload with
            // no indicator.
            if (activity is BizActivity) {
                activity.showProgressDialog()
            }
            // Any failure in the upload yields a null mediaKey instead of aborting. The feedback
            // page still opens, with the literal text "undefined" as its mediaKey.
            val mediaKey = try {
                withContext(Dispatchers.IO) {
                    LogUploader.uploadLog(activity).awaitResult()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtil.log("HomeMineView", "反馈日志上传失败")
                null
            }
            val url = "https://web.cardapp.example/words/app/feedback/redirect?product_id=YOUR_PRODUCT_ID&bay_is_oinwv=true&mediaKey=${mediaKey ?: "undefined"}"
            activity.startActivity(
                WebIntentBuilder(activity)
                    .url(url)
                    .listener(DefaultWebViewListener::class.java)
                    .build()
            )
            // The dialog is dismissed only after the web page has been launched, so it covers the
            // whole upload.
            if (activity is BizActivity) {
                activity.dismissProgressDialog()
            }
        }
    }

    private fun onSafeAndPrivacyClick(view: View) {
        EventTracker.trackClick("安全和隐私", SolvilixUserAgent.get())
        val intent = PrivacySettingsActivity.createIntent(activity, false, null)
        activity.startActivity(intent)
    }

    private fun fetchDecks() {
        lifecycleOwner.lifecycleScope.launch {
            try {
                val queryResult = withContext(Dispatchers.IO) {
                    WiseCardsApiService.getInstance(activity).fetchDecks(
                        limit = 3,
                        learningStatuses = "10,20"
                    )
                }
                // take(3) caps the list at three even if the response holds more than the
                // requested limit.
                val decks = queryResult.objects.take(3)
                // The whole deck section is hidden when there are no decks or the request fails,
                // not only the list itself.
                if (decks.isNotEmpty()) {
                    deckAdapter.setData(decks)
                    binding.deckListContainer.visibility = View.VISIBLE
                } else {
                    binding.deckListContainer.visibility = View.GONE
                }
            } catch (e: Exception) {
                binding.deckListContainer.visibility = View.GONE
                e.showErrorToast(activity)
            }
        }
    }

    private fun fetchUserCheckinLogs() {
        lifecycleOwner.lifecycleScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    WiseCardsApiService.getInstance(activity).fetchUserCheckinLogsStatistics()
                }
                binding.checkinDaysNum.text = response.days.toString()
                // The value is divided by 60 and rounded up, so 61 gives 2, 120 gives 2 and 0
                // gives 0.
                val studyTimeInMinute = ceil(response.studyTime / 60.0).toInt()
                binding.studyTimeNum.text = studyTimeInMinute.toString()
                binding.continuousDaysNum.text = response.continuousDays.toString()
            } catch (e: Exception) {
                e.showErrorToast(activity)
            }
        }
    }

    /**
     * The suppression covers the concatenated ID label set below.
     */
    @SuppressLint("SetTextI18n")
    private fun fetchUserInfo() {
        lifecycleOwner.lifecycleScope.launch {
            try {
                val userV3 = withContext(Dispatchers.IO) {
                    UserApi.getInstance(activity).fetchUserInfo().awaitResult()
                }
                // The avatar goes through the shared requestManager, so the load is dropped if the
                // activity is destroyed.
                requestManager
                    .load(userV3.avatarUrl)
                    .into(binding.avatar)
                binding.nickname.text = userV3.nickname
                binding.userId.text = "星卡ID：${userV3.id}"
            } catch (e: Exception) {
                e.showErrorToast(activity)
            }
        }
    }

    /**
     * Each call launches three independent coroutines that run at once and may finish in any
     * order. Calling it again starts fresh loads and does not cancel ones still running.
     */
    fun refresh() {
        fetchUserInfo()
        fetchUserCheckinLogs()
        fetchDecks()
    }

    /**
     * The same inflated root is returned on every call; the host must add it to a parent to show
     * it.
     */
    fun getRootView(): View {
        return binding.root;
    }

}
