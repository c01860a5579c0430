/*
 * Limits entity-type matching further to events whose memberName equals the category's
 * acceptedMemberName.
 */
package jetbrains.youtrack.event.category

import jetbrains.youtrack.api.events.Event

interface EntityMemberEventCategoryMixin : EntityEventCategoryMixin {
    val acceptedMemberName: String
    override fun match(e: Event): Boolean = super.match(e) && e.memberName == acceptedMemberName
}
