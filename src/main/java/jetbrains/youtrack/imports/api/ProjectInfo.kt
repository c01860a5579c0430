/*
 * Identifies a project by id, key and name; hr gives a short readable label with the id and key.
 */
package jetbrains.youtrack.imports.api

open class ProjectInfo(
    override val id: String,
    val key: String,
    val name: String
) : Identifiable {
    fun hr() = "{Project with id=$id key=$key}"

    override fun toString() = "ProjectInfo(id=$id, key=$key, name=$name)"

}
