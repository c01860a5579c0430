/*
 * Holds an unbound member reference to contactUser of XdSamlAuthModule.
 */
package jetbrains.jetpass.auth.module.saml.dnq.persistence

internal val XdSamlAuthModuleBeforeFlushClosure =
    XdSamlAuthModule::contactUser
