/*
 * Supplies a fixed message reporting that the exchange yielded an empty token.
 */
package jetbrains.jetpass.auth.module.github.dnq.persistence

internal object GithubAPIGetTokenClosure5 : () -> String {
    override fun invoke(): String = "Github authorization code was exchanged for an EMPTY token"
}
