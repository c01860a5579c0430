/*
 * Contract for running a closure under a login rate limit and returning its result.
 */
package jetbrains.jetpass.dao.dnq.api.authority.module

interface LoginRateLimitingStrategy {
    fun <T : Any> rateLimited(closure: () -> T): T
}
