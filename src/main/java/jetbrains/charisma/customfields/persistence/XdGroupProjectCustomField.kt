package jetbrains.charisma.customfields.persistence

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdLink0_N

/**
 * The project field of a group type: its values are user groups; a new issue gets the [defaultValues].
 */
open class XdGroupProjectCustomField(entity: Entity) : XdProjectCustomField(entity) {
    companion object : XdNaturalEntityType<XdGroupProjectCustomField>("GroupProjectCustomField", LegacyStoreContainer)

    private val defaultGroups by xdLink0_N(XdUserGroup, dbPropertyName = "defaultValues")

    override val defaultValues: MutableCollection<XdUserGroup>
        get() = defaultGroups.asMutableCollection()

    override fun createValueFromString(value: String?): Any? = value?.let { XdUserGroup.find(it) }
}
