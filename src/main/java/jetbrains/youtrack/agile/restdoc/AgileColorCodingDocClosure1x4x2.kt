/*
 * Holds an unbound member reference to project on ProjectColor instances.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.agile.settings.ProjectColor

val AgileColorCodingDocClosure1x4x2 = ProjectColor::project
