package jetbrains.mps.webr.rpc.rest.json.common.runtime

/**
 * One sort key of a list request: the field and its direction (DEFAULT: the field's own order).
 */
data class OrderBy(val field: String, val sortOrder: SortOrder = SortOrder.DEFAULT)
