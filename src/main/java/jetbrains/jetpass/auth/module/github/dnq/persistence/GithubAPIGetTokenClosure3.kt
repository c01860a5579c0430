/*
 * Wraps a map into an error message using the map's own toString.
 */
package jetbrains.jetpass.auth.module.github.dnq.persistence

internal class GithubAPIGetTokenClosure3(private val data: Map<*, *>) : () -> String {
    override fun invoke(): String = "GitHub authorization code exchange error: $data"
}
