/*
 * Gives an entity type's name, its field names and an optional text extractor for each field.
 */
package jetbrains.youtrack.api.textindex

interface TextIndexEntityMetaData {
  fun getEntityType(): String

  fun getFieldNames(): Array<String>

  fun getFieldTextExtractor(fieldName: String): FieldTextExtractor?
}
