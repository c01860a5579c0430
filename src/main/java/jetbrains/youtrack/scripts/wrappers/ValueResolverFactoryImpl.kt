/*
 * Implements ValueResolverFactory by building a new ValueResolverImpl around a closure object on
 * each request.
 */
package jetbrains.youtrack.scripts.wrappers

import jetbrains.youtrack.api.workflow.wrappers.ValueResolver
import jetbrains.youtrack.api.workflow.wrappers.ValueResolverFactory
import jetbrains.youtrack.scripts.sandbox.SimpleEvalParams
import jetbrains.youtrack.scripts.wrappers.impl.ValueResolverImpl

class ValueResolverFactoryImpl : ValueResolverFactory {
    override fun getValueResolver(): ValueResolver {
        // Nothing is cached: each call creates fresh SimpleEvalParams and a fresh wrapper, so
        // returned resolvers never share parameters.
        return ValueResolverImpl(ValueResolverFactoryImplGetValueResolverClosure(SimpleEvalParams()))
    }
}
