/*
 * Holds an unbound reference to the goal member of Sprint, called with a Sprint receiver.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.agile.sprint.Sprint

internal val AgileRestDocClosure1x4x6 = Sprint::goal
