/*
 * Builds a new entity from a request body. doCreate adapts the POJO to baseType, reads the value's
 * concrete class with sourceClazz, creates an instance of that class and copies the value into it
 * with updateFrom.
 */
package jetbrains.gap.resource.components

import javax.ws.rs.BadRequestException

import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.pojo.POJO
import jetbrains.gap.resource.pojo.adapt
import jetbrains.gap.resource.pojo.sourceClazz

import kotlin.reflect.KClass

interface EntityCreator<Type : Entity> {
    val baseType: KClass<out Type>

    fun doCreate(entity: Type): Type {
        val clazz = baseType.java
        val value = (entity as POJO).adapt(clazz) as Entity
        val valueType = sourceClazz(value)
        // A value whose class is neither baseType nor a subtype of it is rejected as a bad request
        // instead of being created.
        if (clazz.isAssignableFrom(valueType)) {
            val newElement = create(valueType as Class<out Type>)
            newElement.updateFrom(value)
            return newElement
        } else throw BadRequestException("Can't create entity of type $valueType: subtype of $clazz expected")
    }

    fun create(clazz: Class<out Type>, vararg args: Any): Type {
        // Uses the first declared constructor whose parameter count equals args.size. doCreate
        // passes no args, so it needs a no-argument constructor.
        for (cons in clazz.declaredConstructors) {
            val parameterTypes = cons.parameterTypes
            if (parameterTypes.size == args.size) {
                return cons.newInstance(*args) as Type
            }
        }
        throw IllegalArgumentException("Class must have a constructor with ${args.size} parameters")
    }
}
