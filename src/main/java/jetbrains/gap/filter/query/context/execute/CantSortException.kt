/*
 * Raised when a query sorts by a field with no sort, carrying the field's name.
 */
package jetbrains.gap.filter.query.context.execute

public class CantSortException(fieldName: String) : UnknownFieldException("Cannot sort by “$fieldName”", fieldName)
