/*
 * Supplies a function that ignores both arguments and always returns "SAML auth module".
 */
package jetbrains.jetpass.auth.module.saml.dnq.persistence

import jetbrains.exodus.entitystore.Entity

internal val XdSamlAuthModuleKeyClosure2: (List<Entity>, Boolean) -> String = { _, _ -> "SAML auth module" }
