package app.startup

/** The app's start-up work on the main thread: none beyond the modules. */
class StartupTask : Runnable {
    override fun run() {}
}
