/*
 * Clamps a wanted size to the available size; for example, desired 300 and available 200 gives
 * 200.
 */
package eg

object MeasureHelper {
    /** AT_MOST 测量：想要的尺寸，但不超过可用的尺寸 */
    @JvmStatic
    fun resolveSize(desired: Int, available: Int): Int = minOf(desired, available)
}
