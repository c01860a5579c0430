/*
 * Holds an unbound reference to Agile's currentSprint member, usable as a function.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.agile.settings.Agile

val AgileRestDocClosure1x1x27 = Agile::currentSprint
