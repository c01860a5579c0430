/*
 * Exposes Agile::updateableBy through delegation, so reads and writes act on that nullable
 * UserGroup property.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.charisma.persistent.security.UserGroup
import jetbrains.youtrack.agile.settings.Agile
import kotlin.reflect.KMutableProperty1

object AgileRestDocClosure1x1x11 : KMutableProperty1<Agile, UserGroup?> by Agile::updateableBy
