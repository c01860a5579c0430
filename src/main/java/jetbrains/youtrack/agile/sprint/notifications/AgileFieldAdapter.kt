/*
 * Wraps one board and its sprints so that a notification can read the board name, the sprint names
 * as one string, and the raw sprint entities.
 */
package jetbrains.youtrack.agile.sprint.notifications

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.agile.persistence.XdSprint

class AgileFieldAdapter(private val _agile: XdAgile, private val _sprints: Iterable<XdSprint>) {
    val name: String
            get() = _agile.name
    val value: String
            get() = _sprints.joinToString { xdSprint -> xdSprint.name }
    val sprints: Iterable<Entity>
            get() = _sprints.map { it.entity }
}
