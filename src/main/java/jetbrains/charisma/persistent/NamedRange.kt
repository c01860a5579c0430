package jetbrains.charisma.persistent

import jetbrains.charisma.main.entityDelegate
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.gaprest.db.DatabaseEntity

/**
 * A named period (this week, last month, ...) as the REST API shows it.
 */
@RestPublic
open class NamedRange : DatabaseEntity() {
    override val xdEntity: XdNamedRange by entityDelegate()

    val name: String
        get() = xdEntity.name

    override fun canAccess(): Boolean = true
}
