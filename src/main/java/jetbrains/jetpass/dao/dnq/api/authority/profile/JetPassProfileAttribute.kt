/*
 * Wraps a persisted profile attribute as a ProfileAttribute. Its value and prototype are read from
 * the entity through the base item's transaction helper on every call.
 */
package jetbrains.jetpass.dao.dnq.api.authority.profile

import jetbrains.jetpass.api.authority.profile.ProfileAttribute
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.JetPassUUIDItem
import jetbrains.jetpass.userManagement.persistence.dnq.XdProfileAttribute

class JetPassProfileAttribute(xd: XdProfileAttribute, container: JetPassDAOContainer) :
    JetPassUUIDItem<XdProfileAttribute>(xd, container), ProfileAttribute {

    /**
     * Builds a new prototype wrapper on every call and gives it this attribute's container, so the
     * wrapper can run its own transactions.
     */
    override fun getPrototype(): JetPassProfileAttributePrototype = transaction {
        JetPassProfileAttributePrototype(xd.prototype, container)
    }

    override fun getValue(): String = transaction { xd.value }
}
