/*
 * Exposes a persisted role through the Role API by reading its key, name, description and
 * permissions from the stored entity. Each accessor wraps its read in legacyTransactional, so
 * entity access happens inside that block.
 */
package jetbrains.jetpass.dao.dnq.api.security

import jetbrains.jetpass.api.security.Permission
import jetbrains.jetpass.api.security.Role
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.JetPassUUIDItem
import jetbrains.jetpass.dao.dnq.api.toSequence
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.sequence.Sequence
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseRole

class JetPassRole(xd: XdBaseRole, container: JetPassDAOContainer) : JetPassUUIDItem<XdBaseRole>(xd, container), Role {
        override fun getKey() = legacyTransactional { xd.key }

        override val name get() = legacyTransactional { xd.name }

        override fun getDescription() = legacyTransactional { xd.description }

        /**
         * @deprecated Team roles exist no more.
         * The participation in a project depends now on the explicit team membership
         */
        @Deprecated(message = "Team roles exist no more. " +
            "The participation in a project depends now on the explicit team membership.",
            replaceWith = ReplaceWith("false"))
        /**
         * The stored permissions are turned into a Sequence by the container's permission DAO,
         * inside the same transactional block as the read.
         */
        override fun getPermissions(): Sequence<Permission> = legacyTransactional {
            xd.permissions.toSequence(container.jetPassPermissionDAO)
        }
    }
