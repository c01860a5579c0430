/*
 * Represents a profile attribute with no stored value for one profile: the value is empty, there
 * are no aliases, and the id joins the prototype uuid and profile id.
 */
package jetbrains.jetpass.dao.dnq.api.authority.profile

import jetbrains.jetpass.api.Alias
import jetbrains.jetpass.api.authority.profile.ProfileAttribute
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.userManagement.persistence.dnq.XdProfileAttributePrototype

class EmptyJetPassProfileAttribute (private val prototype: XdProfileAttributePrototype, val daoContainer: JetPassDAOContainer, private val profileId: String) : ProfileAttribute {
    /**
     * For example, prototype uuid "p1" and profile id "42" give "p1-42".
     */
    override fun getId(): String = prototype.uuid + '-' + profileId

    override fun getValue(): String = ""

    override fun getAliases(): Iterable<Alias> = mutableListOf()

    /**
     * Builds a new prototype wrapper on every call, inside legacyTransactional.
     */
    override fun getPrototype(): JetPassProfileAttributePrototype = legacyTransactional { JetPassProfileAttributePrototype(prototype, daoContainer) }
}
