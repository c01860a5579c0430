package jetbrains.jetpass.core.throttling

import java.time.Duration
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

import jetbrains.jetpass.core.lang.requireArgument
import jetbrains.jetpass.core.lang.requirePositive
import jetbrains.jetpass.core.lang.requirePositiveOrZero
import jetbrains.jetpass.core.threading.NamedThreadFactory
import jetbrains.jetpass.core.time.Rate
import jetbrains.jetpass.core.time.hours
import jetbrains.jetpass.core.time.second
import jetbrains.jetpass.core.time.per

import mu.KLogging

/**
 * Implementation of a simple leaky bucket algorithm
 * applied to the collection of keys.
 *
 * Example:
 * ```
 * fun main() {
 *     val limiter = LeakyBucketMap<String>(
 *         isLeaking = true,
 *         maxSize = 10000,
 *         leakRate = 10 per Duration.ofSeconds(1),
 *         bucketSize = 30
 *     )
 *     val key = "some-key"
 *     if (limiter.get(key) == 0) {
 *         limiter.pour(key, amount = 2)
 *     }
 *     Thread.sleep(3000)
 *     limiter.pour(key, amount = 2)
 * }
 * ```
 *
 * The instance has a background job that runs via the [scheduler] with a frequency regulated by the specified [leaking rate][Rate].
 *
 * @param isLeaking defines whether the background job should be launched or not
 * @param maxSize maximum number of keys to hold in the map.
 * @param leakRate [Rate] of leaking, default is 3 per 6 hours.
 * @param bucketSize max number of units that can [pour] in the bucket by particular key.
 * @param scheduler [Scheduler] that is capable of scheduling
 * @param minRatePeriod minimal allowed period of the leaking rate
 *
 */
open class LeakyBucketMap<Key>(
        isLeaking: Boolean = defaultSettings.isLeaking,
        maxSize: Int = defaultSettings.maxSize,
        leakRate: Rate = defaultSettings.leakRate,
        bucketSize: Int = defaultSettings.bucketSize,
        private val scheduler: Scheduler = defaultScheduler,
        private val minRatePeriod: Duration = 1.second
) {

    /**
     * Maps each key to its current fill level; a key is only present while its level is above
     * zero.
     */
    private val map = ConcurrentHashMap<Key, Int>()

    /**
     * Counts tracked keys separately, because it is reserved before an insert and must be released
     * when the insert loses a race.
     */
    private val innerSize = AtomicInteger()
    private var periodicJobSchedule: ScheduledFuture<*>? = null

    /**
     * Settings of the [LeakyBucketMap].
     *
     * All settings are kept together in a single [Volatile] variable, so they are
     * always read and replaced as one consistent set.
     */
    internal data class Settings(
        val isLeaking: Boolean,
        val maxSize: Int,
        val leakRate: Rate,
        val bucketSize: Int
    ) {
        fun validate(minRatePeriod: Duration) {
            requirePositive(maxSize, "maxSize")
            requirePositive(bucketSize, "maxValuePerKey")
            requireArgument(
                value = leakRate.period,
                condition = { it.toMillis() >= minRatePeriod.toMillis() },
                message = "Leaking rate period should be greater or equal to $minRatePeriod"
            )
        }
    }

    @get:JvmName("isLeaking")
    @set:JvmName("setLeaking")
    var isLeaking: Boolean
        get() = settings.isLeaking
        set(value) = updateSettings(isLeaking = value)

    @get:JvmName("getMaxSize")
    @set:JvmName("setMaxSize")
    var maxSize: Int
        get() {
            return settings.maxSize
        }
        set(value) {
            updateSettings(maxSize = value)
        }

    @get:JvmName("getSize")
    val size get() = innerSize.get()

    @get:JvmName("getLeakRate")
    @set:JvmName("setLeakRate")
    var leakRate: Rate
        get() = settings.leakRate
        set(value) = updateSettings(leakRate = value)

    @get:JvmName("getLeakRateAmount")
    @set:JvmName("setLeakRateAmount")
    var leakRateAmount: Int
        get() = leakRate.amount
        set(value) {
            leakRate = value.per(leakRate.period)
        }

    @get:JvmName("getLeakRatePeriodSec")
    @set:JvmName("setLeakRatePeriodSec")
    var leakRatePeriodSec: Long
        get() = leakRate.period.seconds
        set(value) {
            leakRate = leakRate.amount.per(Duration.ofSeconds(value))
        }

    @get:JvmName("getBucketSize")
    @set:JvmName("setBucketSize")
    var bucketSize: Int
        get() = settings.bucketSize
        set(value) {
            updateSettings(bucketSize = value)
        }

    /**
     * Defined after the property accessors but still set before init runs, because Kotlin
     * initialises in declaration order.
     */
    @Volatile
    private var settings = Settings(
        isLeaking = isLeaking,
        maxSize = maxSize,
        leakRate = leakRate,
        bucketSize = bucketSize
    ).also { it.validate(minRatePeriod) }

    init {
        // The first drain runs right away on the constructing thread; later drains run one leak
        // period apart.
        if (settings.isLeaking) doPeriodicJob()
    }

    /**
     * Put given [amount] of units in the bucket associated with the [key].
     * Returns last value after [pour].
     *
     * However, if the limit gets exceeded due to this operation, the exception will be thrown
     * and the [pour] won't happen.
     */
    fun pour(key: Key, amount: Int = 1): Int {
        requirePositiveOrZero(amount, "amount")
        if (amount == 0) return get(key)

        // Reads the snapshot once so the limit and rate stay consistent across retries, even if
        // settings change meanwhile.
        val settings = settings
        while (true) {
            val oldVal = map[key]
            val newVal = (oldVal ?: 0) + amount
            // A single pour above bucketSize always throws, even on an empty bucket. With
            // bucketSize 3 and level 2, pouring 2 throws and leaves the level at 2.
            if (newVal > settings.bucketSize) {
                throw RateExceededException(
                    key = key.toString(),
                    rate = settings.leakRate
                )
            } else if (oldVal == null) {
                // Reserves a key slot before inserting; this throws MaxSizeExceededException once
                // maxSize keys are tracked.
                increaseSizeOrThrow(key)
                // Another thread inserted the key first, so the reserved slot is given back and
                // the loop retries through the replace path.
                if (map.putIfAbsent(key, newVal) == null) return newVal else innerSize.decrementAndGet()
            } else {
                // Compare-and-set; a concurrent change makes it fail and the loop reads the value
                // again.
                if (map.replace(key, oldVal, newVal)) return newVal
            }
        }
    }

    /**
     * Drains [amount] of units from the bucket associated with the [key].
     * Returns bucket's size after draining.
     */
    fun leak(key: Key, amount: Int = 1): Int {
        requirePositiveOrZero(amount, "amount")

        if (amount == 0) return get(key)

        while (true) {
            // A missing key counts as an empty bucket, so leaking it is a no-op that returns 0.
            val oldVal = map[key] ?: return 0
            val newVal = oldVal - amount
            if (newVal > 0) {
                if (map.replace(key, oldVal, newVal)) return newVal
            } else {
                // Draining to zero or below removes the key, which frees a slot for maxSize; a
                // failed remove means a concurrent change, so the loop retries.
                if (map.remove(key, oldVal)) innerSize.decrementAndGet().also { return 0 }
            }
        }
    }

    /**
     * Returns amount of units in the bucket associated with the [key].
     */
    operator fun get(key: Key): Int = map[key] ?: 0

    // PRIVATE API

    private fun updateSettings(
        isLeaking: Boolean = settings.isLeaking,
        maxSize: Int = settings.maxSize,
        leakRate: Rate = settings.leakRate,
        bucketSize: Int = settings.bucketSize
    ) {
        val newSettings = Settings(
            isLeaking = isLeaking,
            maxSize = maxSize,
            leakRate = leakRate,
            bucketSize = bucketSize
        )
        // we don't need new instance
        if (newSettings == settings) return

        // we don't want invalid instance
        newSettings.validate(minRatePeriod = minRatePeriod)

        // the new max size can't be smaller than the current number of tracked keys
        if (innerSize.get() > newSettings.maxSize) {
            // Compared against a single read of the count, so concurrent pours can still move the
            // count past the new limit afterwards.
            throw KeyMapMaxSizeUpdateException(
                proposedSize = newSettings.maxSize,
                currentSize = innerSize.get()
            )
        }

        // Handle possible scenarios based on a legacy and a new settings
        // * cancel cooldown job if we're going to stop the limiter
        if (settings.isLeaking && !newSettings.isLeaking) {
            cancelPeriodicJob()
        }

        // * we have to cancel the previous job and relaunch a new one if the rate has been changed
        var needToReschedulePeriodicJob = false
        // The running job keeps its old period, so a rate change needs it cancelled and
        // rescheduled.
        if (settings.isLeaking && newSettings.isLeaking && settings.leakRate != newSettings.leakRate) {
            cancelPeriodicJob()
            needToReschedulePeriodicJob = true
        }
        // * we have to run a scheduler in the case when leaking was switched off but now is switched on
        needToReschedulePeriodicJob = needToReschedulePeriodicJob || (!settings.isLeaking && newSettings.isLeaking)

        // Published before doPeriodicJob runs, because that method reads the new rate and leaking
        // flag.
        settings = newSettings

        if (needToReschedulePeriodicJob) {
            // This drains once straight away, and then schedules the next drain one new period
            // later.
            doPeriodicJob()
        }
    }

    fun resetSettings() {
        updateSettings(
            isLeaking = defaultSettings.isLeaking,
            maxSize = defaultSettings.maxSize,
            leakRate = defaultSettings.leakRate,
            bucketSize = defaultSettings.bucketSize
        )
    }

    /**
     * Returns delay during which you should wait before repeating your request
     * for the client.
     */
    @get:JvmName("getCooldownDelay")
    val cooldownDelay
        get(): Long {
            // A negative delay means the job is due or running, so the full period is reported
            // instead. This fallback is also used when no job is scheduled.
            return periodicJobSchedule?.getDelay(TimeUnit.MILLISECONDS)?.takeIf { it >= 0 } ?: settings.leakRate.period.toMillis()
        }

    /**
     * Returns keys of each bucket that reached [bucketSize].
     */
    @get:JvmName("getFullBuckets")
    val fullBuckets get(): Set<Key> = map.filter { it.value >= settings.bucketSize }.keys

    /**
     * Increments first and rolls back on overflow, so the count never stays above maxSize for a
     * reserved insert.
     */
    private fun increaseSizeOrThrow(key: Key): Int {
        val settings = settings
        return innerSize.incrementAndGet().also {
            if (it > settings.maxSize) {
                innerSize.decrementAndGet()
                throw MaxSizeExceededException(
                    key = key.toString(),
                    maxSize = settings.maxSize
                )
            }
        }
    }

    private fun doPeriodicJob() {
        val settings = settings
        // Settings may have been switched off after this run was queued, so the chain stops here.
        if (!settings.isLeaking) {
            cancelPeriodicJob()
            return
        }
        drainMap()
        if (settings.isLeaking) {
            // Each run schedules the next one, so the chain lasts only as long as leaking stays
            // on.
            scheduler.schedule(settings.leakRate.period) { doPeriodicJob() }.also { updateSchedule(it) }
        } else {
            cancelPeriodicJob()
        }
    }

    /**
     * Synchronized together with cancelPeriodicJob, so the schedule reference is never replaced in
     * the middle of a cancel.
     */
    @Synchronized
    private fun updateSchedule(future: ScheduledFuture<*>) {
        periodicJobSchedule = future
    }

    @Synchronized
    private fun cancelPeriodicJob() {
        periodicJobSchedule?.also { future ->
            if (!future.isDone) {
                try {
                    // A drain that is already running is not interrupted; it finishes, then stops
                    // the chain on its next settings check.
                    future.cancel(/* mayInterruptIfRunning = */ false)
                } catch (ex: Exception) {
                    logger.warn(ex) { "Failed to cancel the periodic cooldown job" }
                }
            }
        }
        periodicJobSchedule = null
    }

    /**
     * Drains every bucket one after another by the leak rate amount. Returns the number of tracked keys left.
     */
    private fun drainMap(): Int {
        // Works on a copy of the keys, so leak can remove entries while this loops. Each bucket
        // loses leakRate.amount per period; at 3 per 6 hours a full bucket of 3 empties after one
        // run.
        Collections.list(map.keys()).forEach { leak(it, settings.leakRate.amount) }

        return innerSize.get()
    }

    /**
     * Defaults are shared by the constructor and by resetSettings.
     */
    companion object : KLogging() {

        /** Default scheduler, shared by all instances that do not pass their own. */
        private val defaultScheduler: Scheduler = StandardScheduler(
                Executors.newScheduledThreadPool(1, NamedThreadFactory("leaky-map-pool"))
        )

        /** Default settings. */
        private val defaultSettings = Settings(
            isLeaking = false,
            maxSize = 10000,
            leakRate = 3 per (6.hours),
            bucketSize = 3
        )
    }
}
