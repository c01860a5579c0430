/*
 * Wraps one XdPermission for callers of the Permission API. No field is cached, so every call
 * reads the entity again.
 */
package jetbrains.jetpass.dao.dnq.api.security

import jetbrains.jetpass.api.Service
import jetbrains.jetpass.api.security.Permission
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.JetPassService
import jetbrains.jetpass.dao.dnq.api.JetPassUUIDItem
import jetbrains.jetpass.userManagement.persistence.dnq.XdPermission

/**
 * A permission that a service declares; each getter reads the entity in a transaction.
 */
class JetPassPermission(xd: XdPermission, container: JetPassDAOContainer) :
    JetPassUUIDItem<XdPermission>(xd, container), Permission {

    override fun getKey(): String = transaction { xd.key }

    override val name: String
        get() = transaction { xd.name }

    override fun getDescription(): String? = transaction { xd.description }

    override fun isGlobal(): Boolean = transaction { xd.global }

    override fun getEntityType(): String? = transaction { xd.entityType }

    override fun getOperation(): String? = transaction { xd.operationType }

    /**
     * Builds a new JetPassService wrapper on every call, sharing this item's container.
     */
    override fun getService(): Service = transaction { JetPassService(xd.service, container) }

    /**
     * Reads the key inside a transaction as well, so printing or logging the item touches the
     * store.
     */
    override fun toString(): String = transaction { "permission:" + xd.key }
}
