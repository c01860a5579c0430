/*
 * Extension properties that turn Int and Long counts into java.time.Duration values, such as
 * 5.minutes.
 */
package jetbrains.jetpass.core.time

import java.time.Duration

/**
 * Int forms widen to Long and delegate, so 2.hours equals Duration.ofHours(2L). The singular names
 * are plain aliases.
 */
val Int.hours: Duration get() = this.toLong().hours
val Int.hour: Duration get() = this.hours
val Long.hours: Duration get() = Duration.ofHours(this)
val Int.minutes: Duration get() = this.toLong().minutes
val Int.minute: Duration get() = this.minutes
val Long.minutes: Duration get() = Duration.ofMinutes(this)
val Int.seconds: Duration get() = this.toLong().seconds
val Int.second: Duration get() = this.seconds
val Long.seconds: Duration get() = Duration.ofSeconds(this)
val Int.millis: Duration get() = this.toLong().millis
val Int.millisecond: Duration get() = this.millis
val Long.millis: Duration get() = Duration.ofMillis(this)
