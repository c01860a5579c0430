/*
 * Holds an unbound reference to Agile's colorCoding member, usable as a function.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.agile.settings.Agile

val AgileRestDocClosure1x1x35 = Agile::colorCoding
