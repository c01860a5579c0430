/*
 * Supplies a fixed progress message announcing the GitHub user data fetch.
 */
package jetbrains.jetpass.auth.module.github.dnq.persistence

internal object GithubAPIGetUserClosure : () -> String {
    override fun invoke(): String = "Fetching GitHub user data..."
}
