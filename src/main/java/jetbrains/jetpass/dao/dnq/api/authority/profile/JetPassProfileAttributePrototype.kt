/*
 * Presents a stored profile attribute prototype as a ProfileAttributePrototype. Each property
 * reads the entity inside its own transaction, so no value is cached.
 */
package jetbrains.jetpass.dao.dnq.api.authority.profile

import jetbrains.jetpass.api.authority.profile.ProfileAttributePrototype
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.JetPassUUIDItem
import jetbrains.jetpass.userManagement.persistence.dnq.XdProfileAttributePrototype

class JetPassProfileAttributePrototype(xd: XdProfileAttributePrototype, container: JetPassDAOContainer) :
    JetPassUUIDItem<XdProfileAttributePrototype>(xd, container), ProfileAttributePrototype {

    override val name: String get() = transaction { xd.name }
    /**
     * Null when the stored prototype has no type, so callers must handle that case.
     */
    override val type: String? get() = transaction { xd.type }
    /**
     * Read again on every access, so two reads can differ if the entity changes between them.
     */
    override val isShowOnUserList: Boolean get() = transaction { xd.showOnUserList }
}
