package jetbrains.youtrack.security

import java.util.concurrent.TimeUnit

/**
 * How long a signed link stays valid, by where the link is given out.
 */
enum class SignatureDuration(val millis: Long) {
    WEB(TimeUnit.HOURS.toMillis(1)),
    NOTIFICATIONS(TimeUnit.DAYS.toMillis(30)),
    UNSUBSCRIBE(TimeUnit.DAYS.toMillis(365))
}
