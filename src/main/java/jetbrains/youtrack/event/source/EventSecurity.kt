/*
 * Lazily narrows event sequences to the events the reader may see: an optional caller predicate
 * runs first, then a READ check on the event's container, then the event's own check against a
 * security cache. One overload uses request-scoped caches, the other an explicit cache and user.
 */
package jetbrains.youtrack.event.source

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.event.security.ProxyEventAdapter
import jetbrains.youtrack.persistent.security.SecurityCache
import jetbrains.youtrack.persistent.security.loggedInUserPerRequestSecurityCache
import jetbrains.youtrack.persistent.security.perRequestSecurityCache
import kotlinx.dnq.XdEntity
import kotlinx.dnq.toXd

/**
 * A non-null skipContainerAccessCheck only switches off the container check, and its value is
 * never read. Every event must be a ProxyEventAdapter or the cast throws.
 */
fun <T : Event> Sequence<T>.filterAccessible(
  skipContainerAccessCheck: XdEntity? = null,
  filter: ((T) -> Boolean)? = null
): Sequence<T> {
  // Both caches are read once here, so the lazy filter later reuses these instances for every
  // element.
  val requestSecurityCache = perRequestSecurityCache
  val userRequestSecurityCache = loggedInUserPerRequestSecurityCache
  return filter { event ->
    (filter == null || filter(event)) && (
      skipContainerAccessCheck != null || userRequestSecurityCache.isAccessible(event.container.toXd(), Operation.READ)
      ) && (event as ProxyEventAdapter).isAccessible(requestSecurityCache)
  }
}

fun <T : Event> Sequence<T>.filterAccessible(
  securityCache: SecurityCache,
  user: XdUser,
  skipContainerAccessCheck: XdEntity? = null,
  filter: ((T) -> Boolean)? = null
): Sequence<T> {
  return filter { event ->
    (filter == null || filter(event)) && (
      skipContainerAccessCheck != null || securityCache.isAccessible(event.container.toXd(), Operation.READ, user)
      ) && (event as ProxyEventAdapter).isAccessible(securityCache)
  }
}
