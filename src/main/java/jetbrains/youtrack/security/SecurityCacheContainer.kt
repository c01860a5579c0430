/*
 * Passes each call on to every injected SecurityCache in list order; the top-level accessor
 * fetches the bean from the service locator.
 */
package jetbrains.youtrack.security

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.core.security.SecurityCache
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

/**
 * Holds every permission cache (SecurityCache bean) of the application, to invalidate or await them all at once.
 */
@Component("securityCacheContainer")
@LocalScoped
class SecurityCacheContainer {
    /**
     * Not required, so with no SecurityCache beans the list stays empty.
     */
    @Autowired(required = false)
    var caches: List<SecurityCache> = emptyList()

    /**
     * all() of an empty list is true, so this holds when there are no caches.
     */
    val initComplete: Boolean get() = caches.all { it.initComplete }

    fun invalidate() = caches.forEach { it.invalidate() }

    /**
     * Waits on each cache in turn and returns only after the wait on the last one has returned.
     */
    fun waitForPermissionCacheRecalculation() = caches.forEach { it.waitForPermissionCacheRecalculation() }
}

val securityCacheContainer: SecurityCacheContainer get() = ServiceLocator.getBean("securityCacheContainer") as SecurityCacheContainer
