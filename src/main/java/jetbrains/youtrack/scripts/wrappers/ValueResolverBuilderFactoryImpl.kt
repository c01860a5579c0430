package jetbrains.youtrack.scripts.wrappers

import jetbrains.youtrack.api.workflow.ValueResolverBuilder
import jetbrains.youtrack.api.workflow.ValueResolverBuilderFactory
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import org.springframework.stereotype.Component

/**
 * Every call gives a new builder, so the resolvers that plugins build never share their delegates.
 */
@Component("valueResolverBuilderFactory")
class ValueResolverBuilderFactoryImpl : ValueResolverBuilderFactory {
    override fun <E : XdEntity, T : XdEntityType<E>> create(entityType: T): ValueResolverBuilder<E> = ValueResolverBuilderImpl()
}
