/*
 * Base class for every validation problem.
 */
package jetbrains.youtrack.scripts.checker.problem

import java.util.UUID
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.youtrack.scripts.checker.problem.fix.QuickFix

abstract class ValidationProblem {

  /**
   * Random for each instance, so problems that are equal still have distinct ids.
   */
  val id: String = UUID.randomUUID().toString()

  abstract val problemKey: String

  abstract val message: String

  open val quickFixes: Iterable<QuickFix> = emptyList()

  abstract val global: Boolean

  val permittedFixes: List<QuickFix>
    get() = quickFixes.filter { it.isAccessible(xdLoggedInUser) }

  val canBeFixed: Boolean
    get() = permittedFixes.isNotEmpty()
}
