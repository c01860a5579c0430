/*
 * Supplies a constraint block requiring a String property of XdSamlAuthModule to hold a URI.
 */
package jetbrains.jetpass.auth.module.saml.dnq.persistence

import kotlinx.dnq.simple.PropertyConstraintBuilder
import kotlinx.dnq.simple.uri

internal val XdSamlAuthModuleIdpEntityIdClosure2: PropertyConstraintBuilder<XdSamlAuthModule, String>.() -> Unit = { uri() }
