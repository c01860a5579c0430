package jetbrains.charisma.customfields.complex.common

import jetbrains.charisma.customfields.persistence.fields.XdField
import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.exodus.entitystore.Entity
import jetbrains.gap.resource.metadata.string
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.XodusDatabase

/**
 * A value of a bundle (a state, a version, an enumeration value, ...) as the REST API shows it.
 */
@RestPublic
open class BundleElement : DatabaseEntity() {
    override val xdEntity: XdField by entityDelegate()

    var name: String? by string()

    var description: String? by string()

    /**
     * Everybody may read the values of the bundles; only administrators may change them.
     */
    override fun canAccess(): Boolean = true

    override fun canUpdate(): Boolean = xdLoggedInUser.hasPermission(Permission.ADMIN_UPDATE_APP)

    companion object {
        fun wrap(entity: Entity): BundleElement = XodusDatabase.wrap(BundleElement::class.java, entity)
    }
}
