/*
 * Chooses one login rate-limiting strategy for the process, depending on whether the instance is
 * hosted, and rateLimited runs closures through it.
 */
package jetbrains.jetpass.dao.dnq.api.authority.module

import jetbrains.jetpass.service.api.JetPassMainApp
import jetbrains.jetpass.spring.SpringUtils
import kotlin.LazyThreadSafetyMode

internal val jetPass by SpringUtils.bean<JetPassMainApp>()

object LoginRateLimiter {
    // PUBLICATION mode lets racing threads each build a strategy, but only the first one stored is
    // ever returned.
    val strategy by lazy(LazyThreadSafetyMode.PUBLICATION) {
        if (jetPass.isHostedInstance())
            HostedLoginRateLimiterStrategy(25)
        else
            StandaloneLoginRateLimiterStrategy(50)
    }
}

fun <T: Any> rateLimited(closure: () -> T): T = LoginRateLimiter.strategy.rateLimited(closure)
