/*
 * Lazy message for a user that cannot be resolved by login.
 */
package jetbrains.youtrack.integration.vcs.impl.github.api

internal class GitHubRestGetUserClosure(private val login: String) : () -> Any? {
    override fun invoke(): Any? = "can't resolve user by $login"
}
