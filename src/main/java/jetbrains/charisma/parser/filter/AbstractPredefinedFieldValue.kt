package jetbrains.charisma.parser.filter

/**
 * A predefined field value that is not an entity of the database.
 */
interface AbstractPredefinedFieldValue : PredefinedFieldValue
