/*
 * Holds an unbound reference to Agile's sprintsSettings member, usable as a function.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.agile.settings.Agile

val AgileRestDocClosure1x1x33 = Agile::sprintsSettings
