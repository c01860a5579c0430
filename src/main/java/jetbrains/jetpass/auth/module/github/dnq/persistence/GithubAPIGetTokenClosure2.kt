/*
 * Builds a message from the held response's status code and reason phrase, read at each
 * invocation.
 */
package jetbrains.jetpass.auth.module.github.dnq.persistence

import javax.ws.rs.core.Response

internal class GithubAPIGetTokenClosure2(private val response: Response) : () -> String {
    override fun invoke(): String =
        "GitHub authorization code exchange resulted in: ${response.status}: ${response.statusInfo.reasonPhrase}"
}
