package jetbrains.charisma.customfields.rest

import jetbrains.charisma.customfields.persistence.XdCustomFieldDefaults
import jetbrains.charisma.main.entityDelegate
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.gaprest.db.DatabaseEntity

/**
 * The defaults of a custom field prototype as the REST API shows them.
 */
@RestPublic
open class CustomFieldDefaults : DatabaseEntity() {
    override val xdEntity: XdCustomFieldDefaults by entityDelegate()

    override fun canAccess(): Boolean = true
}
