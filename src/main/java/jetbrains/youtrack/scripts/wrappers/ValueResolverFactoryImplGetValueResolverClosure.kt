package jetbrains.youtrack.scripts.wrappers

import jetbrains.youtrack.scripts.model.AbstractScriptingContext
import jetbrains.youtrack.scripts.sandbox.AbstractEvaluationParameters

/**
 * The scripting context of a resolver made outside a script run.
 */
internal class ValueResolverFactoryImplGetValueResolverClosure(parameters: AbstractEvaluationParameters) : AbstractScriptingContext(parameters)
