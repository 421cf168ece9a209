/*
 * Records one error through CrashLog and checks that the report shows it twice. It appears in the
 * Problems section with the exception's class and message, and again in the reader log lines after
 * it. clear empties the Problems section again.
 */
package `fun`.harshit.studybooks.data

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CrashLogTest {
  @Test
  fun errorIsWrittenAndReadBackInTheReport() {
    // The log must start empty for the later checks to mean anything.
    assertFalse(CrashLog.hasProblems())
    CrashLog.error("Could not open book", IllegalStateException("no container.xml"))
    assertTrue(CrashLog.hasProblems())
    val report = CrashLog.report()
    val problems = report.substringAfter("== Problems\n").substringBefore("== Last reader log lines")
    assertTrue(problems.contains("Could not open book"))
    assertTrue(problems.contains("IllegalStateException: no container.xml"))
    assertTrue(report.substringAfter("== Last reader log lines").contains("ERROR Could not open book IllegalStateException"))
    CrashLog.clear()
    assertTrue(CrashLog.report().contains("== Problems\nnone recorded"))
  }
}
