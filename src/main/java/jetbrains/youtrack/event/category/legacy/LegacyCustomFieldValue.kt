/*
 * Wraps a legacy field value's name as a resource entity whose id is that name and whose access
 * check always passes.
 */
package jetbrains.youtrack.event.category.legacy

import jetbrains.gap.resource.Entity

open class LegacyCustomFieldValue(open val name: String? = null) : Entity() {
    override val id: String get() {
        return name!!
    }

    override fun canAccess(): Boolean {
        return true
    }
}
