/*
 * Carries a project as a field value, always typed PROJECT, with its id, an optional name and key,
 * and its field descriptions.
 */
package jetbrains.youtrack.imports.api

open class ProjectValue(
    override val id: String,
    val name: String?,
    val key: String?,
    val fields: Iterable<ProjectFieldInfo>) : FieldValue, Identifiable {

    override val type: FieldType = FieldType.PROJECT

    override fun toString(): String {
        return "ProjectFieldValue(id='$id', name='$name', key=$key, type=$type)"
    }


}
