/*
 * Exposes one named entity method as a callable template value. exec unwraps the template
 * arguments, invokes the method through the EntityWrapper and wraps the result with the given
 * BeansWrapper, so the template can keep working with it.
 */
package jetbrains.youtrack.notifications.model

import freemarker.ext.beans.BeansWrapper
import freemarker.template.TemplateMethodModelEx
import freemarker.template.TemplateModel
import freemarker.template.TemplateModelException

import jetbrains.youtrack.api.workflow.wrappers.EntityWrapper
import jetbrains.youtrack.core.l10n.localizer

/**
 * Template method that invokes the named method on the wrapped entity and wraps the result.
 */
class EntityMethodModel(private val methodName: String,
                        private val entityAccessWrapper: EntityWrapper,
                        private val wrapper: BeansWrapper) : TemplateMethodModelEx {

    override fun exec(arguments: List<*>?): Any = try {
        // A null list and an empty list both take the no-argument path.
        if (!arguments.isNullOrEmpty())
            wrapper.wrap(entityAccessWrapper.invoke(methodName, *(unwrapArgumentsSafely(arguments)!!.toTypedArray() as Array<Any>)))
        else
            wrapper.wrap(entityAccessWrapper.invoke(methodName))
    } catch (re: RuntimeException) {
        // Only runtime failures are converted here, and the original exception stays attached as
        // the cause.
        throw TemplateModelException(localizer.localizedMsg("EntityMethodModel.Method", methodName), re)
    }

    private fun unwrapArgumentsSafely(arguments: List<*>?) = arguments?.map {
        val model = it as TemplateModel
        // SafelyAccessible models such as EntityModel hand over their accessor, the EntityWrapper
        // itself, instead of going through BeansWrapper.unwrap.
        if (model is SafelyAccessible) model.getAccessor() else wrapper.unwrap(model)
    }
}
