/*
 * Supplies a fixed progress message about exchanging the authorization code.
 */
package jetbrains.jetpass.auth.module.github.dnq.persistence

internal object GithubAPIGetTokenClosure : () -> String {
    override fun invoke(): String = "Exchanging GitHub authorization code for an access token..."
}
