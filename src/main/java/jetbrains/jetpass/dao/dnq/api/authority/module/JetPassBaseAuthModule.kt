/*
 * Exposes a stored XdAuthModule entity through the AuthModule interface, with the DAO container
 * kept for wrapping related entities. Each getter opens its own legacyTransactional block and
 * reads one property of xd, so two getters called one after another do not share a transaction.
 * autoJoinGroups turns the entity's group collection into UserGroup wrappers through the
 * container's user-group DAO inside that block.
 */
package jetbrains.jetpass.dao.dnq.api.authority.module

import jetbrains.jetpass.api.authority.UserGroup
import jetbrains.jetpass.api.authority.module.AuthModule
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.JetPassUUIDItem
import jetbrains.jetpass.dao.dnq.api.toSequence
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.sequence.Sequence
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdAuthModule

open class JetPassBaseAuthModule<out XD : XdAuthModule>(xd: XD, container: JetPassDAOContainer) : JetPassUUIDItem<XD>(xd, container), AuthModule {

    override val ordinal: Int
        get() = legacyTransactional { xd.ordinal }

    override val accountsSize: Int
        get() = legacyTransactional { xd.accountsSize }

    /**
     * Nullable because the entity's url can be absent; it is returned as read, without validation.
     */
    fun getServerUrl(): String? = legacyTransactional { xd.url }

    val typeName: String
        get() = legacyTransactional { xd.type }

    override val isDisabled: Boolean
        get() = legacyTransactional { xd.disabled }

    override val autoJoinGroups: Sequence<UserGroup>
        get() =
            legacyTransactional { xd.autoJoinGroups.toSequence(container.jetPassUserGroupDAO) }

    override val name: String
        get() = legacyTransactional { xd.name }
}
