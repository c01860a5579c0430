/*
 * Limits concurrent logins with a semaphore holding `limit` permits. A call that finds no free
 * permit fails at once instead of waiting.
 */
package jetbrains.jetpass.dao.dnq.api.authority.module

import java.util.concurrent.Semaphore
import jetbrains.jetpass.auth.module.dnq.authentication.AuthenticationException
import mu.KLogging

open class StandaloneLoginRateLimiterStrategy(limit: Int) : LoginRateLimitingStrategy {
    private val loginPermits = Semaphore(limit)

    override fun <T : Any> rateLimited(closure: () -> T): T {
        // tryAcquire does not block. With a limit of 50 and 50 calls in flight, the 51st is
        // rejected with tooManyRequests.
        if (loginPermits.tryAcquire()) {
            try {
                return closure()
            } finally {
                // Releasing in finally returns the permit even when the closure throws, so failed
                // logins do not use up permits.
                loginPermits.release()
            }
        } else {
            logger.warn("Login rate limit exceeded, discarding further attempts")
            throw AuthenticationException.tooManyRequests()
        }
    }

    companion object : KLogging()
}
