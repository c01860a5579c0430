/*
 * Resolves a named sub-resource of the entity returned by doGet. It tries three sources in turn:
 * the resource factory carried by the property's delegate, then a map exposed through an
 * @JsonAnyGetter method, and finally a NotFoundException naming the path. Mutable properties use
 * the factory in the metadata of a LinkDelegate or PropertyDelegate. Read-only properties need a
 * ReadOnlyDelegate and use its resource factory and filter. The companion helpers locate the
 * delegate through POJOFactory and find the any-getter method by reflection.
 */
package jetbrains.gap.resource.components.impl

import com.fasterxml.jackson.annotation.JsonAnyGetter
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import javax.ws.rs.NotFoundException
import javax.ws.rs.Path
import javax.ws.rs.PathParam
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.components.ReadOnlyResourceFactory
import jetbrains.gap.resource.components.ResourceFactory
import jetbrains.gap.resource.components.SubResourceGetter
import jetbrains.gap.resource.components.impl.delegate.SingleValueWithSubResources
import jetbrains.gap.resource.metadata.LinkDelegate
import jetbrains.gap.resource.metadata.MetaData
import jetbrains.gap.resource.metadata.PropertyDelegate
import jetbrains.gap.resource.metadata.ReadOnlyDelegate
import jetbrains.gap.resource.pojo.POJO
import jetbrains.gap.resource.pojo.POJOFactory
import kotlin.reflect.KMutableProperty1
import kotlin.reflect.KProperty1
import kotlin.reflect.full.memberProperties

interface DelegateBasedSubResourceGetter<Type : Entity> : SubResourceGetter<Type> {
    @Path("{path}")
    override fun getSubResource(@PathParam("path") path: String): Any {
        return super.getSubResource(path)
    }

    override fun doGetSubResource(path: String): Any {
        // A missing entity gives a 404 before any property or delegate lookup is attempted.
        val entity = doGet() ?: throw NotFoundException()
        val property = entity::class.memberProperties.find { it.name == path }
        // The delegate branch runs only when the entity has a member property with exactly this
        // name and that property has a non-null delegate; otherwise control goes straight to the
        // any-getter fallback.
        val delegate = getDelegate(entity, path)

        if (property != null && delegate != null) {
            if (property is KMutableProperty1<*, *>) {
                // Only link and property delegates supply metadata here, so any other delegate on
                // a mutable property falls through to the any-getter fallback.
                val meta = when (delegate) {
                    is LinkDelegate<*, *> -> delegate.meta as MetaData<Type, *>
                    is PropertyDelegate<*, *> -> delegate.meta as MetaData<Type, *>
                    else -> null
                }
                if (meta != null) {
                    val factory = meta.factory
                    // Metadata whose factory is not a ResourceFactory also falls through to the
                    // fallback rather than failing.
                    if (factory is ResourceFactory<*, *>) {
                        return (factory as ResourceFactory<Type, Type?>).getSubResourceForEntity(entity, property as KMutableProperty1<Type, Type?>, meta as MetaData<Type, Type?>)
                    }
                }
            } else if (property is KProperty1<*, *> && delegate is ReadOnlyDelegate<*, *>) {
                // A null resource factory, or a null result from it, drops to the any-getter
                // fallback instead of raising 404 at once.
                val factory = delegate.resource as ReadOnlyResourceFactory<Type, Any?>?
                if (factory != null) {
                    val result = factory.getSubResourceForEntity(entity, property as KProperty1<Type, Any?>, delegate.filter as ((Type, Any?) -> Boolean)?)
                    if (result != null) {
                        return result
                    }
                }
            }
        }
        // Fall back to the entity's @JsonAnyGetter map, if it has one
        val anyGetter = getAnyGetter(entity)
        if (anyGetter != null) {
            try {
                // If the getter returns something that is not a map, the key is absent, or the
                // value is not an Entity, subEntity stays null and the final 404 is thrown.
                val map = anyGetter.invoke(entity) as? Map<*, *>
                val subEntity = map?.get(path) as? Entity
                if (subEntity != null) {
                    return SingleValueWithSubResources(subEntity)
                }
            } catch (e: InvocationTargetException) {
                // Rethrows the exception raised inside the getter itself, not the reflection
                // wrapper around it.
                throw e.targetException
            }
        }

        throw NotFoundException(getNotFoundMessage(path))
    }

    companion object {
        fun getNotFoundMessage(path: String) = "No subresource for path $path"

        /**
         * For a POJO wrapper the field lookup uses sourceClazz instead of the wrapper's own class.
         * The result is the delegate field's value read from the entity, or null when no field
         * matches.
         */
        fun <Type : Entity> getDelegate(entity: Type, path: String): Any? {
            val field = if (entity is POJO) {
                POJOFactory.getDelegate(entity.sourceClazz, path)
            } else {
                POJOFactory.getAndCheckDelegate(entity.javaClass, path)
            }
            return field?.get(entity)
        }

        fun <Type : Entity> getAnyGetter(entity: Type): Method? {
            // declaredMethods covers only methods declared on the entity's own runtime class, not
            // inherited ones. The first annotated method without parameters is used.
            return entity.javaClass.declaredMethods.find {
                it.parameterCount == 0 && it.getAnnotation(JsonAnyGetter::class.java) != null
            }
        }
    }
}
