/*
 * Exposes a project entity's id, name and shortName for JSON; the Jackson constructor passes null.
 */
package jetbrains.youtrack.notifications.data

import com.fasterxml.jackson.annotation.JsonCreator
import jetbrains.exodus.entitystore.Entity

class ProjectJSON(project: Entity?) {

    @JsonCreator
    constructor() : this(null)

    /**
     * With a null project this is the string "null", not null.
     */
    val entityId = project?.id.toString()

    val name = project?.getProperty("name") as? String

    val shortName = project?.getProperty("shortName") as? String
}
