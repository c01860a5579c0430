/*
 * An enum element typed VERSION that can also carry a Long release date and a released flag. Both
 * stay null unless they are given.
 */
package jetbrains.youtrack.imports.api

open class Version(
    name: String?,
    description: String? = null,
    archived: Boolean? = null,
    val releaseDate: Long? = null,
    val released: Boolean? = null
) : EnumElement(name, description, archived) {

    override val type: FieldType = FieldType.VERSION

    override fun toString(): String {
        return "Version(name=$name, description=$description, archived=$archived, assembleDate=$releaseDate, type=$type, released=$released)"
    }

}
