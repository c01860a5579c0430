package jetbrains.youtrack.agile.settings

import jetbrains.gap.resource.Entity

/**
 * One value of the issue-based swimlanes of a board: a card type name. Values are equal when
 * their names are.
 */
open class SwimlaneValue(val name: String? = null, val parent: IssueBasedSwimlaneSettings? = null) : Entity() {
    override val id: String get() = name!!

    override fun canAccess(): Boolean = true

    override fun equals(other: Any?): Boolean = other is SwimlaneValue && other.name == name

    override fun hashCode(): Int = name?.hashCode() ?: 0
}
