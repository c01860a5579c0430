/*
 * Holds an unbound reference to the projectColors member of ProjectBasedColorCoding.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.agile.settings.ProjectBasedColorCoding

val AgileColorCodingDocClosure1x3x2 = ProjectBasedColorCoding::projectColors
