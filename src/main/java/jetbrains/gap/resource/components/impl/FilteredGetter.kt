/*
 * Serves a single entity held in a mutable property of a parent entity as a JSON GET resource.
 * doGet reads the property by reflection, and assertCanAccess checks the value against the
 * metadata filter before access is granted.
 */
package jetbrains.gap.resource.components.impl

import java.lang.reflect.InvocationTargetException
import javax.ws.rs.ForbiddenException
import javax.ws.rs.GET
import javax.ws.rs.Produces
import javax.ws.rs.core.MediaType
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.components.EntityGetter
import jetbrains.gap.resource.metadata.MetaData
import kotlin.reflect.KClass
import kotlin.reflect.KMutableProperty1
import kotlin.reflect.jvm.javaType

interface FilteredGetter<ParentType : Entity, Type : Entity> : EntityGetter<Type> {
    val parent: ParentType

    val property: KMutableProperty1<ParentType, Type?>

    val meta: MetaData<ParentType, Type?>

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    override fun getEntity() = super<EntityGetter>.getEntity()

    override fun doGet(): Type? {
        try {
            return property.get(parent)
        } catch (e: InvocationTargetException) {
            // Unwraps a failure thrown by the property getter so callers see the original
            // exception.
            throw e.targetException
        }
    }

    override fun assertCanAccess() {
        val entity = doGet()
        val filter = meta.filter
        // The filter receives the parent and the possibly null child. A false result gives 403,
        // and when there is no filter, access is allowed.
        if (filter != null && !filter.invoke(parent, entity)) throw ForbiddenException()
    }

    /**
     * Derived from the property's declared type, so a property typed as a nullable entity class
     * resolves to that entity class.
     */
    val baseType: KClass<out Type> get() = returnType<Type>(property.returnType.javaType)

}
