/*
 * Holds an unbound reference to Agile's columnSettings member, usable as a function.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.agile.settings.Agile

val AgileRestDocClosure1x1x29 = Agile::columnSettings
