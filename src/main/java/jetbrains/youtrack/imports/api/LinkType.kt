/*
 * Identifiable data record of a link type: a name plus one string for each link direction.
 */
package jetbrains.youtrack.imports.api

data class LinkType(
    override val id: String,
    val name: String,
    val sourceToTarget: String,
    val targetToSource: String
) : Identifiable
