/*
 * Delegates KMutableProperty1 to Agile::hideOrphansSwimlane, so get and set reach that Boolean.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.agile.settings.Agile
import kotlin.reflect.KMutableProperty1

object AgileRestDocClosure1x1x17 : KMutableProperty1<Agile, Boolean> by Agile::hideOrphansSwimlane
