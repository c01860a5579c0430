/*
 * Holds an unbound reference to the name member of Sprint, taking a Sprint as its receiver.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.agile.sprint.Sprint

internal val AgileRestDocClosure1x4x4 = Sprint::name
