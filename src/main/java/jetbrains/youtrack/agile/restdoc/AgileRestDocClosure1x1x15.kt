/*
 * Delegates KMutableProperty1 to Agile::orphansAtTheTop, so get and set reach that Boolean.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.agile.settings.Agile
import kotlin.reflect.KMutableProperty1

object AgileRestDocClosure1x1x15 : KMutableProperty1<Agile, Boolean> by Agile::orphansAtTheTop
