/*
 * Holds an unbound reference to the isDefault member of Sprint, callable with any Sprint receiver.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.agile.sprint.Sprint

internal val AgileRestDocClosure1x4x14 = Sprint::isDefault
