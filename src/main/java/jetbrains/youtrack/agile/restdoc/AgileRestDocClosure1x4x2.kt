/*
 * Holds an unbound reference to the agile member of Sprint, called later with a Sprint receiver.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.agile.sprint.Sprint

internal val AgileRestDocClosure1x4x2 = Sprint::agile
