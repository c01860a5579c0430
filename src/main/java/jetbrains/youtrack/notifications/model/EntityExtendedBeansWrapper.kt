/*
 * Turns objects handed to notification templates into FreeMarker models, routing entities through
 * adapters or EntityModel and iterables through IterableModel. Spring creates it as the
 * freemarkerObjectWrapper bean: the constructor installs NullModel for nulls, field injection
 * supplies the adapter pool, and init then fetches the value resolver and sets a strict member
 * access policy. wrap relies on both lateinit fields, so it must not run before that sequence
 * finishes. getModelFactory covers Iterable classes reached through BeansWrapper's own class
 * lookup, and getStaticModel exposes static class members to templates.
 */
package jetbrains.youtrack.notifications.model

import freemarker.ext.beans.BeansWrapper
import freemarker.ext.util.ModelFactory
import freemarker.template.Configuration
import freemarker.template.DefaultObjectWrapper
import freemarker.template.ObjectWrapper
import freemarker.template.SimpleScalar
import freemarker.template.TemplateHashModel
import freemarker.template.TemplateModel
import freemarker.template.TemplateModelException

import javax.annotation.PostConstruct

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.commands.ICommandList
import jetbrains.youtrack.api.workflow.wrappers.EntityWrapper
import jetbrains.youtrack.api.workflow.wrappers.ValueResolver
import jetbrains.youtrack.api.workflow.wrappers.ValueResolverFactory
import jetbrains.youtrack.api.workflow.wrappers.WorkflowSequence
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.gaprest.db.util.toXdEntity

import kotlinx.dnq.XdEntity
import kotlinx.dnq.toXd

import mu.KLogging

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

@LocalScoped
@Component("freemarkerObjectWrapper")
class EntityExtendedBeansWrapper : DefaultObjectWrapper(Configuration.DEFAULT_INCOMPATIBLE_IMPROVEMENTS) {

    /**
     * Set in init from the service locator rather than injected; reading it before init throws
     * UninitializedPropertyAccessException.
     */
    lateinit var resolver: ValueResolver

    companion object : KLogging() {
        /**
         * The casts are unchecked; getModelFactory hands this factory only Iterable classes.
         */
        private val ITERABLE_FACTORY: ModelFactory = ModelFactory { data, wrapper -> IterableModel(data as Iterable<*>, wrapper as BeansWrapper) }
    }

    @PostConstruct
    fun init() {
        resolver = (ServiceLocator.getBean("valueResolverFactory") as ValueResolverFactory).getValueResolver()
        memberAccessPolicy = StrictMemberAccessPolicy()
    }

    @Autowired
    @Qualifier("xdEntityNotificationAdapterFactoryPool")
    private lateinit var adapterFactoryPool: XdEntityNotificationAdapterFactoryPool

    init {
        // Runs at construction, before injection, so nulls map to NullModel in every template this
        // wrapper serves.
        setNullModel(NullModel())
    }

    override fun wrap(`object`: Any?): TemplateModel {
        // Converted first so entity-like inputs can be matched by type below; the String branch
        // still wraps the original object.
        val entity = `object`?.toXdEntity()
        return when (entity) {
            is String -> SimpleScalar(`object` as String)
            is EntityWrapper -> {
                // A type-specific adapter, when the pool has one, is wrapped by the default
                // wrapper; otherwise the entity is exposed through EntityModel.
                val factory = adapterFactoryPool.findFactory(entity.entity.type)
                return (if (factory == null) null else super.wrap(factory.createAdapter(entity.entity.toXd<XdEntity>()))) ?: EntityModel(entity, this)
            }
            is XdEntity -> {
                val factory = adapterFactoryPool.findFactory(entity)
                // Same fallback, but a bare XdEntity is first wrapped by the resolver so
                // EntityModel receives an EntityWrapper.
                return (if (factory == null) null else super.wrap(factory.createAdapter(entity))) ?: EntityModel(resolver.wrapEntity(entity.entity), this)
            }
            is WorkflowSequence -> EntityIterableModel(entity, this as ObjectWrapper)
            is Iterable<*> -> IterableModel(entity, this)
            is ICommandList -> super.wrap(CommandListAdapter(entity))
            else -> super.wrap(`object`)
        }
    }

    override fun getModelFactory(clazz: Class<*>): ModelFactory {
        // Example: a List or Set class gets ITERABLE_FACTORY, while a Map class goes to the
        // default lookup.
        return if (Iterable::class.java.isAssignableFrom(clazz)) ITERABLE_FACTORY else super.getModelFactory(clazz)
    }

    fun getStaticModel(className: String): TemplateHashModel? {
        try {
            // On a lookup failure the error is logged and null is returned, so callers must handle
            // null.
            return getStaticModels()[className] as TemplateHashModel
        } catch (tme: TemplateModelException) {
            logger.error("Could not create static model for $className class", tme)
            return null
        }
    }
}
