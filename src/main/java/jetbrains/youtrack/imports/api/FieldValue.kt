/*
 * Common contract for imported values: each reports which FieldType it holds.
 */
package jetbrains.youtrack.imports.api

interface FieldValue {
    val type: FieldType
}
