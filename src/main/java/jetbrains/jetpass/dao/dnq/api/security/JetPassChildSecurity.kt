/*
 * Derives every access check on a child entity from its parent's security. Subclasses supply the
 * parent security and the way to find a child's parent. Reading needs the parent's read right,
 * while create, update and delete all need the parent's update right. A null child, or one whose
 * parent cannot be found, is denied. Queries are narrowed to the children that getAllSecured
 * returns.
 */
package jetbrains.jetpass.dao.dnq.api.security

import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.service.api.HubPrincipalManager
import jetbrains.jetpass.spring.SpringUtils
import jetbrains.jetpass.userManagement.persistence.dnq.XdUUIDObject
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.intersect

/**
 * Security for entities that belong to a parent entity: access to a child is derived
 * from the access rights on its parent.
 */
abstract class JetPassChildSecurity<XdChild : XdUUIDObject, XdParent : XdUUIDObject> : Security<XdChild> {

    val hubPrincipalManager: HubPrincipalManager by SpringUtils.bean()
    val daoContainer: JetPassDAOContainer by SpringUtils.bean()

    abstract fun getParentSecurity(): JetPassSecurity<XdParent>

    fun canCreate(xdParent: XdParent?): Boolean {
        return getParentSecurity().canUpdate(xdParent)
    }

    override fun canRead(xd: XdChild?, full: Boolean): Boolean {
        val parent = getParentItem(xd) ?: return false
        return getParentSecurity().canRead(parent)
    }

    override fun canUpdate(xd: XdChild?): Boolean {
        val parent = getParentItem(xd) ?: return false
        return getParentSecurity().canUpdate(parent)
    }

    /**
     * Deleting a child counts as changing its parent, so this asks for the parent's update right.
     */
    override fun canDelete(xd: XdChild?): Boolean {
        val parent = getParentItem(xd) ?: return false
        return getParentSecurity().canUpdate(parent)
    }

    /**
     * The result keeps only the children found in both getAllSecured and the given query.
     */
    override fun filter(unsecured: XdQuery<out XdChild>): XdQuery<XdChild> {
        return getAllSecured().intersect(unsecured)
    }

    protected abstract fun getParentItem(xdChild: XdChild?): XdParent?

    abstract fun getAllSecured(): XdQuery<XdChild>
}
