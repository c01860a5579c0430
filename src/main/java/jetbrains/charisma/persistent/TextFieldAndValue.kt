package jetbrains.charisma.persistent

/**
 * The value of one text custom field, under the id of the project field.
 */
data class TextFieldAndValue(val id: String, val value: String)
