package jetbrains.charisma.customfields.persistence

import jetbrains.charisma.customfields.plugin.CustomFieldType
import jetbrains.charisma.customfields.plugin.customFieldTypesManager
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import kotlinx.dnq.xdRequiredStringProp
import kotlinx.dnq.xdStringProp

/**
 * What a custom field prototype and the record of a removed one share: the [id] under which the
 * field's values are stored on issues (and under which its events are recorded), and its name.
 */
abstract class XdAbstractCustomFieldPrototype(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdAbstractCustomFieldPrototype>("AbstractCustomFieldPrototype", LegacyStoreContainer) {
        /**
         * Every prototype id starts with this prefix.
         */
        const val ID_PREFIX = "__CUSTOM_FIELD__"

        fun findPrototypeById(id: String?): XdAbstractCustomFieldPrototype? =
                id?.let { query(XdAbstractCustomFieldPrototype::id eq it).firstOrNull() }
    }

    @get:JvmName("idValue")
    var id: String by xdRequiredStringProp(unique = true)

    var name: String by xdRequiredStringProp()

    var localizedName: String? by xdStringProp()

    var typeName: String by xdRequiredStringProp()

    val type: CustomFieldType<*, *>
        get() = customFieldTypesManager.getType(typeName)

    val presentation: String
        get() = localizedName ?: name

    fun getId(): String = id
}
