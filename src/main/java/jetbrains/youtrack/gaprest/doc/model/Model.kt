/*
 * Splits HTTP methods: listing and creating act on collections, all others on single entities.
 */
package jetbrains.youtrack.gaprest.doc.model

val METHODS_ON_COLLECTIONS = setOf(GHttpMethod.GET_ALL, GHttpMethod.CREATE)
val METHODS_ON_ENTITIES = GHttpMethod.values().subtract(METHODS_ON_COLLECTIONS)
