/*
 * Embeds the given response body text verbatim into a user-data message.
 */
package jetbrains.jetpass.auth.module.github.dnq.persistence

internal class GithubAPIGetUserClosure2(private val body: String) : () -> String {
    override fun invoke(): String = "GitHub user data is $body"
}
