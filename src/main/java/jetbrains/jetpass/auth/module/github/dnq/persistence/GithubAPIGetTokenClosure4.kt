/*
 * Supplies a fixed message reporting a successful code-for-token exchange.
 */
package jetbrains.jetpass.auth.module.github.dnq.persistence

internal object GithubAPIGetTokenClosure4 : () -> String {
    override fun invoke(): String = "GitHub authorization code was exchanged for a valid token"
}
