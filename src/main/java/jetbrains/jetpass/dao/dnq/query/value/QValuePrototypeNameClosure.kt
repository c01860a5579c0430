/*
 * Exposes a profile attribute prototype's name as a property reference for value lookup.
 */
package jetbrains.jetpass.dao.dnq.query.value

import jetbrains.jetpass.userManagement.persistence.dnq.XdProfileAttributePrototype

internal val QValuePrototypeNameClosure = XdProfileAttributePrototype::name
