/*
 * A Rate pairs an amount with a period, checked at construction by requirePositiveOrZero on the
 * period in millis and by requirePositive on the amount. For example, 10 per 1.minute builds one.
 */
package jetbrains.jetpass.core.time

import java.time.Duration
import jetbrains.jetpass.core.lang.requirePositive
import jetbrains.jetpass.core.lang.requirePositiveOrZero

data class Rate(val amount: Int, val period: Duration) {

    init {
        requirePositiveOrZero(period.toMillis(), "period")
        requirePositive(this::amount)
    }
}

infix fun Int.per(period: Duration): Rate {
    return Rate(this, period)
}
