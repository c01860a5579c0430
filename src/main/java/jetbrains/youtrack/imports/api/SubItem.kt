/*
 * Common base for items with an id, an author, an updater and their timestamps.
 */
package jetbrains.youtrack.imports.api

sealed class SubItem(
    val id: String,
    val author: User,
    val created: Long,
    val updatedBy: User,
    val updated: Long
) : FieldValue
