/*
 * Exposes the injected login RateLimiter over JMX. The enabled flag passes straight through, the
 * allowed and blocked lists are returned as copies, and edits to the allowed list change the
 * limiter's own list.
 */
package jetbrains.hub.server.maintenance.throttling

import javax.inject.Inject

import jetbrains.jetpass.core.throttling.RateLimiter

import org.springframework.context.annotation.Scope
import org.springframework.jmx.export.annotation.ManagedResource
import org.springframework.stereotype.Component

@Component
@Scope(value = "local")
@ManagedResource(objectName = "login.throttling.Throttling")
open class ThrottlingService @Inject constructor(val loginThrottler: RateLimiter<String>) : ThrottlingServiceMBean {

    override var isEnabled: Boolean
        get() = loginThrottler.isEnabled
        set(value) {
            loginThrottler.isEnabled = value
        }

    override val whiteList: Iterable<String>
        get() = arrayListOf<String>().apply { addAll(loginThrottler.allowedList) }

    override val blockedUsernames: Iterable<String>
        get() = arrayListOf<String>().apply { addAll(loginThrottler.blockedUsernames) }

    /**
     * This adds directly to the limiter's allowedList. Because whiteList returns a copy, a list
     * fetched earlier will not show the new key until it is read again.
     */
    override fun addToWhiteList(key: String) {
        loginThrottler.allowedList.add(key)
    }

    override fun removeFromWhiteList(key: String) {
        loginThrottler.allowedList.remove(key)
    }
}
