/*
 * Login results grouped by found user, with the attempts that matched no user and hashed core
 * credentials.
 */
package jetbrains.jetpass.api.authority.login

interface HierarchicalAuthResults {
    val foundUsers: Iterable<@JvmWildcard FoundUser>?
    val noUserAttempts: Iterable<@JvmWildcard AuthAttempt>?
    val hashedCoreCredentials: AuthHubCredentials?
}
