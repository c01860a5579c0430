/*
 * Holds an unbound reference to the start member of Sprint, taking a Sprint as its receiver.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.agile.sprint.Sprint

internal val AgileRestDocClosure1x4x8 = Sprint::start
