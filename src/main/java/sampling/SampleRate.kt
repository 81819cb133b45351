package sampling

/** A share of events to keep, 0.0 to 1.0. */
enum class SampleRate(val rate: Double) {
    DEFAULT(1.0)
}
