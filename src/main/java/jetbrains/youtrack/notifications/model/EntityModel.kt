/*
 * Presents an EntityWrapper to templates as a hash, a string and an adaptable object at once. get
 * resolves a name to a property value, a callable EntityMethodModel or a getter result, wrapping
 * values with the shared BeansWrapper. A null wrapper makes the model empty, and most accessors
 * then throw.
 */
package jetbrains.youtrack.notifications.model

import freemarker.ext.beans.BeansWrapper
import freemarker.ext.beans.InvalidPropertyException
import freemarker.template.AdapterTemplateModel
import freemarker.template.TemplateHashModel
import freemarker.template.TemplateModel
import freemarker.template.TemplateModelException
import freemarker.template.TemplateScalarModel

import jetbrains.youtrack.api.workflow.wrappers.EntityWrapper

open class EntityModel(protected val entityAccessWrapper: EntityWrapper?, protected val wrapper: BeansWrapper) : TemplateHashModel, TemplateScalarModel, AdapterTemplateModel, SafelyAccessible {

    override fun get(name: String): TemplateModel {
        try {
            // Example: for "summary" the lookup tries property summary, then method summary, then
            // invokes getSummary with no arguments.
            val methodName = "get" + name.capitalize()
            if (entityAccessWrapper == null) {
                throw TemplateModelException("No access wrapper for property or method: $name")
            }
            return when {
                entityAccessWrapper.hasProperty(name) -> wrapper.wrap(entityAccessWrapper.get(name))
                // A method found under its exact name is returned uncalled so the template can
                // supply arguments.
                entityAccessWrapper.hasMethod(name) -> EntityMethodModel(name, entityAccessWrapper, wrapper)
                entityAccessWrapper.hasMethod(methodName) -> wrapper.wrap(entityAccessWrapper.invoke(methodName))
                else -> throw InvalidPropertyException("No such entity property or method: $name")
            }
        } catch (re: RuntimeException) {
            // Only RuntimeExceptions land here; the TemplateModelException and
            // InvalidPropertyException above are checked exceptions and propagate unchanged.
            throw TemplateModelException("Getting property $name threw an exception", re)
        }
    }

    override fun isEmpty() = entityAccessWrapper == null

    override fun getAsString(): String {
        return entityAccessWrapper?.toString() ?: throw TemplateModelException("No access wrapper provided")
    }

    /**
     * hint is ignored, and with a null wrapper the !! throws.
     */
    override fun getAdaptedObject(hint: Class<*>) = entityAccessWrapper!!.entity

    /**
     * Lets EntityMethodModel pass this wrapper itself as a method argument.
     */
    override fun getAccessor(): Any? = entityAccessWrapper
}
