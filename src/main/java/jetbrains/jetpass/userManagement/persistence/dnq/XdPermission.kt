/*
 * Stores a permission that belongs to a service, has a key unique within that service, and links
 * to other permissions it implies. Creation assigns a UUID, and the first flush of a new entity
 * calls onPermissionCreate. Transitive closures in both directions are found by an iterative
 * depth-first walk over these links.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import java.util.Stack

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.userManagement.persistence.onPermissionCreate

import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdLink0_N
import kotlinx.dnq.xdParent
import kotlinx.dnq.xdRequiredStringProp
import kotlinx.dnq.xdStringProp
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.query
import kotlinx.dnq.query.toMutableSet

class XdPermission(entity: Entity) : XdUUIDObject(entity) {
    companion object : XdUUIDObjectNaturalEntityType<XdPermission>("JPPermission") {

        const val CREATE = "create"
        const val READ = "read"
        const val UPDATE = "update"
        const val DELETE = "delete"
        const val ADMIN = "admin"

        /**
         * When key is null the key property is left unassigned.
         */
        fun new(key: String? = null) = new {
            initUUID()
            key?.let { this.key = key }
        }

        /**
         * The index makes the pair of owning service and key unique, so two services may reuse the
         * same key.
         */
        override val compositeIndices = listOf(listOf(
                XdPermission::service,
                XdPermission::key
        ))
    }

    var key by xdRequiredStringProp()
    var name by xdRequiredStringProp(dbName = "displayName")
    var description by xdStringProp()
    var entityType by xdStringProp()
    var global by xdBooleanProp()
    var operationType by xdStringProp()

    /**
     * Deleting a target permission removes it from this link instead of blocking the delete.
     */
    val impliedPermissions by xdLink0_N(XdPermission, onTargetDelete = OnDeletePolicy.CLEAR)

    var service by xdParent(XdService::permissions)

    override val presentation: String
        get() = service.name + "/" + key

    override fun beforeFlush() {
        super.beforeFlush()
        // isNew holds only until the first flush, so the creation hook runs once per permission.
        if (isNew) onPermissionCreate(this)
    }

    val allImpliedPermissions: Iterable<XdPermission> get() = dfs { impliedPermissions }
    val allDependentPermissions: Iterable<XdPermission>
        /**
         * Walks the links backwards by querying permissions whose impliedPermissions contain the
         * current one.
         */
        get () = dfs { XdPermission.query(contains(XdPermission::impliedPermissions, this)) }

    // Collects every permission transitively reachable through getPermissions, excluding this one unless it is reached again.
    private fun dfs(getPermissions: XdPermission.() -> XdQuery<XdPermission>): Set<XdPermission> {
        val implied = this.getPermissions().toMutableSet()
        val toProcess = Stack<XdPermission>()
        toProcess.addAll(implied)
        while (toProcess.isNotEmpty()) {
            val element = toProcess.pop()
            // Subtracting the visited set makes cycles end: with A implying B and B implying A,
            // starting from A gives {B}, then {A}, then nothing new.
            val notProcessed = element.getPermissions().asIterable() - implied
            implied.addAll(notProcessed)
            toProcess.addAll(notProcessed)
        }
        return implied
    }

}
