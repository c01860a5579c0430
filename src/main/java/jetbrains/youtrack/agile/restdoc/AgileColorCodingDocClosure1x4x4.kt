/*
 * Holds an unbound member reference to color on ProjectColor instances.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.agile.settings.ProjectColor

val AgileColorCodingDocClosure1x4x4 = ProjectColor::color
