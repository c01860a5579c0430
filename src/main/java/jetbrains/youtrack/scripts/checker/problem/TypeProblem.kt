/*
 * Base class for problems where a value's type does not match the expected field requirement. Such
 * problems are always global.
 */
package jetbrains.youtrack.scripts.checker.problem

import jetbrains.youtrack.api.workflow.wrappers.TypedValueResolver
import jetbrains.youtrack.scripts.requirement.FieldRequirement

abstract class TypeProblem(
  val expectedFieldRequirement: FieldRequirement,
  val actualValueResolver: TypedValueResolver) : ValidationProblem() {

  override val global: Boolean
    get() = true
}
