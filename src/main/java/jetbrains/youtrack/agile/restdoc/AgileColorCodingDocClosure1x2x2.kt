/*
 * Holds an unbound member reference to prototype on FieldBasedColorCoding instances.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.agile.settings.FieldBasedColorCoding

val AgileColorCodingDocClosure1x2x2 = FieldBasedColorCoding::prototype
