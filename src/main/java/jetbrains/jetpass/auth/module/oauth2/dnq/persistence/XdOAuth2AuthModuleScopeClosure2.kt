/*
 * Adds a regex constraint to a string property, so that only space-separated scope tokens are
 * accepted.
 */
package jetbrains.jetpass.auth.module.oauth2.dnq.persistence

import kotlinx.dnq.simple.PropertyConstraintBuilder
import kotlinx.dnq.simple.regex

internal object XdOAuth2AuthModuleScopeClosure2 : (PropertyConstraintBuilder<XdOAuth2AuthModule, String>) -> Unit {
    override fun invoke(builder: PropertyConstraintBuilder<XdOAuth2AuthModule, String>) {
        // One or more scope tokens separated by single spaces
        val scopeToken = "[\\x21\\x23-\\x5B\\x5D-\\x7E]+"
        // For example, "read write" matches, while " read", "read  write" and "read " fail,
        // because every single space must have a token on both sides.
        return builder.regex("$scopeToken( $scopeToken)*".toRegex())
    }
}
