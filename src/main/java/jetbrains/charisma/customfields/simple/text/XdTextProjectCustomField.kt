/*
 * Defines the persistent entity for a project-level text custom field, built on the simple project
 * custom field base. Its companion is the entity type and offers a factory that creates and
 * attaches the field in one call.
 */
package jetbrains.charisma.customfields.simple.text

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.simple.common.persistence.XdSimpleProjectCustomField
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.annotations.ApiClass
import jetbrains.youtrack.core.annotations.ApiDoc
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.issue.XdProject

import kotlinx.dnq.XdNaturalEntityType

@ApiClass
@ApiDoc("Represents a custom field that stores a string of characters as text. When displayed in an issue, the text is shown as formatted in Markdown.")
class XdTextProjectCustomField(entity: Entity) : XdSimpleProjectCustomField(entity) {

    /**
     * Binds this class to the "TextProjectCustomField" entity type in LegacyStoreContainer, so the
     * stored entities are read back as this class.
     */
    companion object : XdNaturalEntityType<XdTextProjectCustomField>("TextProjectCustomField", LegacyStoreContainer) {
        /**
         * The entity is first bound to its prototype and project, and only then is the optional
         * caller block applied. Caller settings therefore run after that base setup, and a null
         * block leaves the entity as the base setup made it.
         */
        fun new(prototype: XdCustomFieldPrototype, project: XdProject, init: (XdTextProjectCustomField.() -> Unit)? = null): XdTextProjectCustomField {
            return new {
                // Calls the two-argument init on the new entity, not the nullable init lambda
                // parameter.
                this.init(prototype, project)
            }.apply {
                init?.invoke(this)
            }
        }
    }

}
