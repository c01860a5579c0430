package jetbrains.charisma.customfields.persistence

import jetbrains.charisma.customfields.persistence.fields.XdUsersBundle
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.query.toList
import kotlinx.dnq.xdLink0_N
import kotlinx.dnq.xdLink1

/**
 * The project field of a user type: its values are the users of [bundle]; a new issue gets the
 * [defaultUsers].
 */
open class XdUserProjectCustomField(entity: Entity) : XdProjectCustomField(entity) {
    companion object : XdNaturalEntityType<XdUserProjectCustomField>("UserProjectCustomField", LegacyStoreContainer)

    override var bundle: XdUsersBundle by xdLink1(XdUsersBundle)

    val defaultUsers by xdLink0_N(XdUser)

    override val defaultValues: Collection<Any>
        get() = defaultUsers.toList()

    /**
     * The user of the bundle with that login.
     */
    override fun createValueFromString(value: String?): Any? = value?.let { bundle.findElement(it) }
}
