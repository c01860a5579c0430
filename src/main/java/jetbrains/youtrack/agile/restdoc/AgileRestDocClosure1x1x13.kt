/*
 * Delegates KMutableProperty1 to Agile::updateableByProjectBased, so get and set act on that
 * Boolean.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.agile.settings.Agile
import kotlin.reflect.KMutableProperty1

object AgileRestDocClosure1x1x13 : KMutableProperty1<Agile, Boolean> by Agile::updateableByProjectBased
