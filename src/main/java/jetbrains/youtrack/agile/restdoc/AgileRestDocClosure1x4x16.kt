/*
 * Holds an unbound reference to the issues member of Sprint, taking the Sprint as its receiver
 * argument.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.agile.sprint.Sprint

internal val AgileRestDocClosure1x4x16 = Sprint::issues
