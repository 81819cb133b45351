/*
 * Exercises the memory monitor in one Robolectric process that also plays the backend.
 * MemoryMonitor.start and requestPack send their work as started service intents. runBackend takes
 * the next one and runs BackendService on it, and outcomes reach the Listener, which records them
 * in issues and errors. RxJava scheduling is redirected through RxJavaHooks, so timers can run on
 * a TestScheduler. setUp clears the static appContext and sets SDK_INT to 32 before
 * ApmCoreInitializer runs; tearDown sets SDK_INT to 35 and resets the hooks.
 */
package com.solvilix.lib.mm

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Parcel
import android.widget.ImageView
import com.solvilix.core.apm.ApmCoreInitializer
import com.solvilix.core.apm.ApmModuleInitializer
import com.solvilix.lib.mm.backend.BackendService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers
import rx.functions.Action0
import rx.plugins.RxJavaHooks
import rx.schedulers.TestScheduler
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MemoryMonitorTest {
    private val app = RuntimeEnvironment.getApplication()
    private val issues = mutableListOf<Issue>()
    private val errors = mutableListOf<String>()
    private val listener = object : MemoryMonitor.Listener {
        override fun onError(code: Int, message: String) { errors += "$code $message" }
        override fun onIssue(issue: Issue) { issues += issue }
    }

    @Before
    fun setUp() {
        // one init per process: each test is a fresh process start; monitoring runs up to API 32
        ReflectionHelpers.setStaticField(MemoryMonitor::class.java, "appContext", null)
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 32)
        ApmCoreInitializer().init(app)
    }

    @After
    fun tearDown() {
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
        RxJavaHooks.reset()
    }

    /** Runs the started backend request the way the :mm_backend process would */
    private fun runBackend(): Intent {
        // Robolectric hands back and removes the oldest started service intent.
        val request = shadowOf(app).nextStartedService
        // create followed by startCommand with flags 0 and start id 1 runs the request here in
        // place of the other process.
        Robolectric.buildService(BackendService::class.java, request).create().startCommand(0, 1)
        return request
    }

    private fun runUntil(what: String, done: () -> Boolean) {
        // The backend finishes on other threads, so the test idles the main looper every 5 ms for
        // up to 10 s of wall-clock time.
        val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10)
        while (!done() && System.nanoTime() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(5)
        }
        // The failure message includes any errors reported, to show why the condition never held.
        assertTrue("$what, errors: $errors", done())
    }

    @Test
    fun destroyedActivityIsReleasedAfterTheDelayAndGcRequested() {
        var gcRequested = false
        // Any action scheduled through RxJava counts as the GC request and is replaced with a
        // no-op.
        RxJavaHooks.setOnScheduleAction { gcRequested = true; Action0 {} }
        ApmModuleInitializer("stable64", false).initWhenPrivacyAccepted(app)
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        val activity = controller.get()
        val image = ImageView(activity).apply { setImageDrawable(ColorDrawable(0)); setOnClickListener {} }
        activity.setContentView(image)
        controller.destroy()

        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS)
        assertNotNull(image.drawable)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // The release falls between 9 s and 10 s after destroy: the drawable is still there at 9 s
        // and cleared at 10 s. The click listener and the window callback are dropped too.
        assertNull(image.drawable)
        assertFalse(image.hasOnClickListeners())
        assertNull(activity.window.callback)
        assertTrue(gcRequested)
    }

    @Test
    fun checkRoundAsksTheBackendAndActsOnItsAnswer() {
        val timer = TestScheduler()
        RxJavaHooks.setOnComputationScheduler { timer }
        // the next-check timer is subscribed on io: both run on the test's clock, not on threads
        RxJavaHooks.setOnIOScheduler { timer }
        MemoryMonitor.start(listener)
        val check = runBackend()
        ShadowLooper.idleMainLooper()
        // healthy: the next check goes out 30 s later
        assertNull(shadowOf(app).peekNextStartedService())
        timer.advanceTimeBy(30, TimeUnit.SECONDS)
        ShadowLooper.idleMainLooper()
        assertEquals(check.component, runBackend().component)
        ShadowLooper.idleMainLooper()

        // device memory low: the heap is dumped for the backend to pack (this host writes no dump: error 3)
        val am = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // lowMemory makes the next round dump the heap instead of only checking.
        shadowOf(am).setMemoryInfo(ActivityManager.MemoryInfo().apply { lowMemory = true })
        timer.advanceTimeBy(30, TimeUnit.SECONDS)
        ShadowLooper.idleMainLooper()
        runBackend()
        runUntil("dump result") { errors.isNotEmpty() }
        assertEquals(listOf("3 dump hprof failed"), errors)
    }

    @Test
    fun issuePackedByTheBackendReachesTheListenerWithItsCode() {
        MemoryMonitor.start(listener)
        // Services started by start() are cleared, so runBackend picks up the pack request.
        shadowOf(app).clearStartedServices()
        val dumpDir = File(app.filesDir, "mm")
        // 4096 zero bytes compress well, so zipSize must fall between 1 and 4095.
        val hprof = File(dumpDir, "heap.hprof").apply { writeBytes(ByteArray(4096)) }
        BackendService.requestPack(app, hprof.path, Issue.CODE_TOO_MUCH_THREAD, dumpDir.path)
        runBackend()
        runUntil("issue") { issues.isNotEmpty() }

        val issue = issues.single()
        assertEquals(Issue.CODE_TOO_MUCH_THREAD, issue.code)
        assertEquals(4096L, issue.rawSize)
        assertTrue(issue.zipSize in 1L..4095L)
        assertTrue(File(issue.hprofPath).exists())
        assertNull(issue.leakedRefs) // packed with no detail file
        // the issue crosses processes as a parcel
        val parcel = Parcel.obtain()
        issue.writeToParcel(parcel, 0)
        // The read position is rewound to the start before the issue is read back from the parcel.
        parcel.setDataPosition(0)
        assertEquals(Issue.CODE_TOO_MUCH_THREAD, Issue.CREATOR.createFromParcel(parcel).code)

        MemoryMonitor.clearDumps()
        // clearDumps leaves the dump directory empty, including the hprof written above.
        assertEquals(0, dumpDir.list()!!.size)
    }
}
