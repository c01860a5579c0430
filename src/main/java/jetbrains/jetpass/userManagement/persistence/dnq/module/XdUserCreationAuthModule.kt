/*
 * Adds a createNewUsers flag to an auth module entity. init sets the flag to true after the
 * parent's init runs, so new modules create users by default.
 */
package jetbrains.jetpass.userManagement.persistence.dnq.module

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.userManagement.persistence.dnq.XdUUIDObjectNaturalEntityType
import kotlinx.dnq.xdBooleanProp

abstract class XdUserCreationAuthModule(entity: Entity) : XdAuthModule(entity) {
    companion object : XdUUIDObjectNaturalEntityType<XdUserCreationAuthModule>()

    var createNewUsers by xdBooleanProp()

    override fun init(name: String?) {
        super.init(name)
        createNewUsers = true
    }
}
