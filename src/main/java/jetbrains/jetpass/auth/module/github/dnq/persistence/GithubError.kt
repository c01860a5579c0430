/*
 * Mutable holder for a nullable error message, null until assigned.
 */
package jetbrains.jetpass.auth.module.github.dnq.persistence

class GithubError {
    var message: String? = null
}
