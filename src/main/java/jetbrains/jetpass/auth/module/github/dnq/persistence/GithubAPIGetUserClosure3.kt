/*
 * Embeds the given error text into a user-data fetch failure message.
 */
package jetbrains.jetpass.auth.module.github.dnq.persistence

internal class GithubAPIGetUserClosure3(private val error: String) : () -> String {
    override fun invoke(): String = "GitHub user data fetch has failed: $error"
}
