/*
 * Holds an unbound reference to the previousSprint member of Sprint, invoked with a Sprint as
 * receiver.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.agile.sprint.Sprint

internal val AgileRestDocClosure1x4x20 = Sprint::previousSprint
