package delegate

/** The app's check-in hooks: none beyond the defaults. */
class CheckinDelegate
