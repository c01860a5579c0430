// Stand-in written for this program: reads a property of an entity by indexing it with the
// property name.
@file:JvmName("EntityGet")
package jetbrains.xodus.lang

import jetbrains.exodus.entitystore.Entity

operator fun Entity.get(propertyName: String): Comparable<*>? = getProperty(propertyName)
