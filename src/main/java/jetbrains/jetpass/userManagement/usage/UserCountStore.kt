/*
 * Keeps in memory the highest count of users seen during the current UTC day, and reports a change
 * only after it has held for debouncePeriod. The store holds three samples. activeSample picks the
 * newest one older than that period, falling back to prevSample. update moves the samples along
 * under a write lock, while reads take the read lock. The samples start at the epoch until init
 * seeds them.
 */
package jetbrains.jetpass.userManagement.usage

import java.util.concurrent.locks.ReentrantReadWriteLock

import kotlin.concurrent.read
import kotlin.concurrent.write
import kotlin.math.max

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Duration

/**
 *যেই backend store করার করার প্রয়োজন নেই শুধু user count গুলো মনে রাখার জন্য in-memory cache ব্যাবহার করা হচ্ছে।
 *
 * Sensible period এর default 5 মিনিট এবং হিসেবের জন্য 3 সময় use করা হবে যা আমাদের need করবে for fixed-size storage।
 */
open class UserCountStore {
    open val now: DateTime get() = DateTime.now()

    open val debouncePeriod: Duration get() = Duration.standardMinutes(5)

    private inner class Sample (val timestamp: DateTime,
                                val count: Int,
                                val maxCount: Int) {
        // A sample from an earlier day gives only its own count, so each new day's maximum starts
        // from the current count.
        val maxCountToday: Int get() = if (isToday(timestamp)) maxCount else count

        private fun isToday(instant: DateTime): Boolean {
            // The minimum and maximum millisOfDay of now in UTC give the first and last instant of
            // today.
            val today = now.withZone(DateTimeZone.UTC).millisOfDay()
            val begin = today.withMinimumValue()
            val end = today.withMaximumValue()
            return instant <= end && instant >= begin
        }
    }

    private var prevSample = Sample(DateTime(0, DateTimeZone.UTC), 0, 0)
    private var startChangesSample = Sample(DateTime(0, DateTimeZone.UTC), 0, 0)
    private var lastSample = Sample(DateTime(0, DateTimeZone.UTC), 0, 0)
    private val rwl = ReentrantReadWriteLock()

    /**
     * With a 5-minute period, if lastSample is from 10:00 and startChangesSample from 9:50, then
     * at 10:03 startChangesSample is active, since 9:55 is not after 10:03.
     */
    private val activeSample: Sample
        get() = if (now >= lastSample.timestamp + debouncePeriod) lastSample
            else if (now >= startChangesSample.timestamp + debouncePeriod) startChangesSample
            else prevSample

    val maxUserCountToday: Int get() = rwl.read { activeSample.maxCountToday }

    fun init(count: Int) = rwl.write {
        val sample = Sample(now, count, count)
        prevSample = sample
        startChangesSample = sample
        lastSample = sample
    }

    fun update(newCount: Int) = rwl.write {
        val timestamp = now
        val activeSample = activeSample
        val todayCount = max(newCount, activeSample.maxCountToday)
        val newSample = Sample(timestamp, newCount, todayCount)

        // If neither lastSample nor startChangesSample has settled yet, prevSample stays and only
        // lastSample is replaced. A burst of updates within the period therefore keeps the
        // reported value steady.
        if (activeSample === lastSample) {
            prevSample = lastSample
            startChangesSample = newSample
        } else if (activeSample === startChangesSample) {
            prevSample = startChangesSample
            startChangesSample = newSample
        }
        lastSample = newSample
    }
}
