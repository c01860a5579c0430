package jetbrains.youtrack.persistent.security

import jetbrains.springframework.configuration.runtime.ServiceLocator

val securityService: SecurityService get() = ServiceLocator.getBean("securityService") as SecurityService

val issueSecurityService: IssueSecurityService get() = ServiceLocator.getBean("issueSecurityService") as IssueSecurityService

val issueCommentSecurityService: IssueCommentSecurityService get() = ServiceLocator.getBean("issueCommentSecurityService") as IssueCommentSecurityService

/**
 * Asks the security services each time.
 */
val basicSecurityCache: SecurityCache = BasicSecurityCache()

/**
 * A new cache to keep for the current request.
 */
val perRequestSecurityCache: SecurityCache @JvmName("perRequestSecurityCache") get() = PerRequestSecurityCache()

/**
 * A new cache to keep for the current request, about the logged-in user.
 */
val loggedInUserPerRequestSecurityCache: PerRequestSecurityCache get() = PerRequestSecurityCache(currentUser())

fun getPerRequestSecurityCache(): SecurityCache = perRequestSecurityCache
