/*
 * Base type of event changes: a non-null field name and a nullable field type.
 */
package jetbrains.jetpass.api.event

interface Change {
    val fieldName: String
    val fieldType: String?
}
