package jetbrains.jetpass.dao.api.permissionCache

import kotlin.concurrent.thread
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * A cached permission entry, as callers that need fresh data use it: one caller calculates while the others wait for
 * its result or learn of its failure.
 */
class DataEntryTest {
    /** A caller that saw a calculation running and comes to wait only after it failed learns of the failure at once. */
    @Test
    fun waiterComingAfterAFailedCalculationIsToldOfTheFailure() {
        val entry = DataEntry()
        val context = CalculationContext(1, 1)
        var sawRunning = false
        assertTrue(runCatching { entry.ensureFresh(context) { sawRunning = entry.versionInCalculation >= 1; throw IllegalStateException("failed") } }.isFailure)
        var failure: Throwable? = null
        thread(isDaemon = true) { failure = runCatching { entry.awaitCalculation(context) }.exceptionOrNull() }.join(10_000)
        assertTrue(sawRunning && failure is IllegalStateException)
    }
}
