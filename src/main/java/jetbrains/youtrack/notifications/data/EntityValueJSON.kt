/*
 * Change value that carries only a name and an entity id, typed "entity".
 */
package jetbrains.youtrack.notifications.data

data class EntityValueJSON(val name: String, val entityId: String) : Value {
    override val type = "entity"
}
