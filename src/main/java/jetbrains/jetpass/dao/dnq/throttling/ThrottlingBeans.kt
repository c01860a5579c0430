/*
 * Declares the Spring beans for login throttling. A username-keyed LeakyBucketMap and a concurrent
 * set of IP strings are singletons that Spring injects into loginThrottler, which builds a
 * RateLimiter in the "local" scope.
 */
package jetbrains.jetpass.dao.dnq.throttling

import jetbrains.jetpass.core.throttling.LeakyBucketMap
import jetbrains.jetpass.core.throttling.RateLimiter
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration
import org.springframework.context.annotation.Scope
import java.util.concurrent.ConcurrentHashMap

@Configuration
open class ThrottlingBeans {

    @Bean
    open fun usernamesFailedToLogin(): LeakyBucketMap<String> = LeakyBucketMap()

    /**
     * This KeySetView is a Set<String>, so Spring can inject it as loginThrottler's blockedIPs
     * parameter.
     */
    @Bean
    open fun blockedIPs(): ConcurrentHashMap.KeySetView<String, Boolean> = ConcurrentHashMap.newKeySet()

    /**
     * Parameters are resolved from the two beans above.
     */
    @Bean
    @Scope("local")
    open fun loginThrottler(
            usernamesFailedToLogin: LeakyBucketMap<String>,
            blockedIPs: Set<String>): RateLimiter<String> =
            RateLimiter<String>(false,
                                usernamesFailedToLogin,
                                blockedIPs)
}
