/*
 * Builds field trees that list an entity type's primary or default fields, merging for each
 * property the primary fields of every type it can point to. Each tree is cached on the type after
 * its first computation. merge unions two trees key by key and recurses only where both have the
 * key.
 */
package jetbrains.youtrack.gaprest.doc.model

/**
 * A null side yields the other, so a leaf is absorbed by a subtree: merging a(b) with a gives
 * a(b).
 */
fun merge(left: GFieldsNode?, right: GFieldsNode?): GFieldsNode? {
  if (left == null) {
    return right
  }
  if (right == null) {
    return left
  }
  val values = HashMap<String, GFieldsNode?>()
  for (key in left.values.keys) {
    if (right.values.containsKey(key)) {
      values[key] = merge(left.values[key], right.values[key])
    } else {
      values[key] = left.values[key]
    }
  }
  for (entry in right.values.entries) {
    values.putIfAbsent(entry.key, entry.value)
  }
  return GFieldsNode(values)
}

fun GEntityType.getPrimaryFieldsQuery(id2Type: Map<String, GEntityType>): GFieldsNode {
  val query = this.primaryFieldsQuery
  if (query != null) return query
  val result = getPrimaryQueries(primaryFieldProperties, id2Type)
  // Later calls return this stored tree unchanged.
  return GFieldsNode(result).also { primaryFieldsQuery = it }
}

fun GEntityType.getDefaultFieldsQuery(id2Type: Map<String, GEntityType>): GFieldsNode {
  val query = this.defaultFieldsQuery
  if (query != null) return query
  val result = getPrimaryQueries(defaultFieldProperties, id2Type)
  return GFieldsNode(result).also { defaultFieldsQuery = it }
}

// Each property maps to the merged primary fields of all its possible target types.
private fun getPrimaryQueries(
  properties: Map<String, Set<String>>,
  id2Type: Map<String, GEntityType>
): HashMap<String, GFieldsNode?> {
  // id and $type are always included, with no subfields.
  val result = hashMapOf<String, GFieldsNode?>("id" to null, "\$type" to null)
  for ((key, value) in properties) {
    var accumulator: GFieldsNode? = null
    value.forEach {
      val type = id2Type[it]
      // Ids missing from id2Type give null, which adds nothing.
      accumulator = merge(accumulator, type?.getPrimaryFieldsQuery(id2Type))
    }
    result[key] = accumulator
  }
  return result
}
