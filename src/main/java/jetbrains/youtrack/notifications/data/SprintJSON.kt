/*
 * Sprint value tagged "sprint" that carries the sprint entity's id and its agile board's name and
 * id.
 */
package jetbrains.youtrack.notifications.data

import jetbrains.exodus.entitystore.Entity

class SprintJSON(val name: String, private val entity: Entity, private val agile: Entity? = entity.getLink("agile")) : Value {

    override val type: String
        get() = "sprint"

    val entityId: String
        get() = entity.toIdString()

    /**
     * agile defaults to the entity's "agile" link; when that is null, agileName and agileId are
     * null.
     */
    val agileName
        get() = agile?.getProperty("name") as? String

    val agileId
        get() = agile?.toIdString()
}
