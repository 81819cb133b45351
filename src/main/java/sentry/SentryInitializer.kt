package sentry

import initializer.ModuleInitializer
import sampling.SampleRate

/** Crash reporting; the DSN is a placeholder, so nothing is sent. */
class SentryInitializer(
    private val channel: String,
    private val dsn: String,
    private val errorSampleRate: SampleRate,
    private val tracesSampleRate: SampleRate
) : ModuleInitializer
