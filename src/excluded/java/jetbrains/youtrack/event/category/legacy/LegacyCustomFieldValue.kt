package jetbrains.youtrack.event.category.legacy

import jetbrains.gap.resource.Entity

/**
 * getId throws if name is null, so an id is only available once a name is set.
 */
open class LegacyCustomFieldValue(open val name: String? = null) : Entity() {
    override fun getId(): String {
        return name!!
    }

    fun canAccess(): Boolean {
        return true
    }
}
