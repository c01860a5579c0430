/*
 * Contract for imported objects that expose a non-null string id.
 */
package jetbrains.youtrack.imports.api

interface Identifiable {
    val id: String
}
