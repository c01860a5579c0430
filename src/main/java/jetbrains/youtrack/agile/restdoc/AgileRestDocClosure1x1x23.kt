/*
 * Exposes Agile::projects as a Collection<*> property by casting the reference, a cast whose type
 * arguments are not checked.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.agile.settings.Agile
import kotlin.reflect.KMutableProperty1

@Suppress("UNCHECKED_CAST")
object AgileRestDocClosure1x1x23 : KMutableProperty1<Agile, Collection<*>> by (Agile::projects as KMutableProperty1<Agile, Collection<*>>)
