/*
 * Supplies a constraint block that applies fingerprintAlgorithm() to a String property of
 * XdSamlAuthModule.
 */
package jetbrains.jetpass.auth.module.saml.dnq.persistence

import kotlinx.dnq.simple.PropertyConstraintBuilder

internal val XdSamlAuthModuleCertificateFingerprintAlgorithmClosure2: PropertyConstraintBuilder<XdSamlAuthModule, String>.() -> Unit =
    { fingerprintAlgorithm() }
