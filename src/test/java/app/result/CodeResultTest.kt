/*
 * Pins what the codes mean: for IntCodeResult, 0 is ok and -2 is cancelled; for StringCodeResult,
 * "1000" is success and "0000" is failed. The codes -1 and null are neither.
 */
package app.result

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class CodeResultTest {
    @Test
    fun intCodes() {
        assertTrue(IntCodeResult(0, null).isOk)
        assertTrue(IntCodeResult(-2, null).isCancelled)
        val other = IntCodeResult(-1, "failed")
        assertFalse(other.isOk || other.isCancelled)
    }

    @Test
    fun stringCodes() {
        assertTrue(StringCodeResult("1000", null).isSuccess)
        assertTrue(StringCodeResult("0000", null).isFailed)
        val missing = StringCodeResult(null, null)
        assertFalse(missing.isSuccess || missing.isFailed)
    }
}
