/*
 * Runs an action through a username-keyed rate limiter and turns its limit failures into
 * ThrottlingException, each carrying the captcha public key; a stop-listed client IP is rejected
 * first unless the captcha was verified.
 */
package jetbrains.jetpass.dao.dnq.throttling

import java.util.Locale

import jetbrains.jetpass.core.throttling.MaxSizeExceededException
import jetbrains.jetpass.core.throttling.RateExceededException
import jetbrains.jetpass.core.throttling.RateLimiter
import jetbrains.jetpass.core.webr.async.RequestContext

fun <T> RateLimiter<String>.throttled(username: String, captchaPublicKey: String?, isCaptchaVerified: Boolean, action: (session: RateLimiter.LimiterSession) -> T): T {
    val remoteAddress = RequestContext.getRemoteAddr()
    // With no known remote address the stop-list check is skipped.
    if (remoteAddress != null && blockedIPs.contains(remoteAddress) && !isCaptchaVerified) {
        throw ThrottlingException.ipAddressIsStopListed(remoteAddress, captchaPublicKey)
    }
    try {
        // Lowercasing with Locale.ROOT puts "Alice" and "ALICE" in one bucket whatever the default
        // locale.
        return execute(key = username.toLowerCase(Locale.ROOT), ignoreFailure = isCaptchaVerified, action = action)
    } catch (ex: RateExceededException) {
        // The username is reported as the caller gave it, not lowercased.
        throw ThrottlingException.rateExceeded(
                key = username,
                maxValuePerKey = failedKeys.bucketSize,
                cooldownDelay = failedKeys.cooldownDelay,
                captchaPublicKey = captchaPublicKey
        )
    } catch (ex: MaxSizeExceededException) {
        throw ThrottlingException.tooManyRequests(
                delayMillis = failedKeys.cooldownDelay,
                captchaPublicKey = captchaPublicKey
        )
    }
}
