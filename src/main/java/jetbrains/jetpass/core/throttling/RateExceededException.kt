/*
 * Reports a key exceeding its allowed rate, quoting that rate's amount and period.
 */
package jetbrains.jetpass.core.throttling

import jetbrains.jetpass.core.time.Rate

class RateExceededException (
        key: String,
        rate: Rate
) : RateLimiterException(
        "Maximum rate [${rate.amount} per ${rate.period}] has been exceeded for [$key]. Please try later."
)
