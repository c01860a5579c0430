/*
 * Implements a FreeMarker directive that renders its body through WikiWriterDecorator, so the body
 * text is converted as markup before it reaches the template output. execute rejects loop
 * variables and a missing body. It then reads an optional Boolean markdown parameter through
 * findParam and wraps the environment writer with that value and the context entity. A null
 * markdown value makes the decorator fall back to the context issue's own setting.
 */
package jetbrains.youtrack.notifications.model

import freemarker.core.Environment
import freemarker.ext.beans.BeansWrapper
import freemarker.template.TemplateDirectiveBody
import freemarker.template.TemplateDirectiveModel
import freemarker.template.TemplateException
import freemarker.template.TemplateModel
import freemarker.template.TemplateModelException
import java.io.IOException
import java.io.Writer
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.l10n.localizer

class WikiDirectiveModel(private val context: Entity?) : TemplateDirectiveModel {

    @Throws(TemplateException::class, IOException::class)
    override fun execute(environment: Environment, params: Map<*, *>, array: Array<TemplateModel>, body: TemplateDirectiveBody?) {
        if (array.isNotEmpty()) throw TemplateModelException("wiki" + localizer.localizedMsg("notifications.directive_doesnt_allow_loop_variables"))
        if (body == null) throw RuntimeException(localizer.localizedMsg("WikiDirectiveModel.Missing_body_in_{0}_directive", WIKI_DIRECTIVE_NAME))

        val wrapper: BeansWrapper = environment.configuration.objectWrapper as BeansWrapper
        val usesMarkdown = findParam(params, WIKI_PARAM_NAME, wrapper)
        val out: Writer = environment.out
        body.render(WikiWriterDecorator(out, context, usesMarkdown))
    }


    @Throws(TemplateModelException::class)
    private fun findParam(params: Map<*, *>, name: String, wrapper: BeansWrapper): Boolean? {
        // With no parameters at all the result is null, which leaves the markdown choice to the
        // decorator; any non-empty parameter map must contain markdown.
        if (params.isEmpty()) return null
        val value = params[name]
        if (value == null || value is NullModel) {
            throw TemplateModelException(localizer.localizedMsg("WikiDirectiveModel.The_{0}_parameter_missed", name))
        }
        // A failed unwrap or a non-Boolean value is caught as Throwable and reported as a template
        // error.
        return try {
            wrapper.unwrap(value as TemplateModel) as Boolean
        } catch (t: Throwable) {
            throw TemplateModelException(localizer.localizedMsg("WikiDirectiveModel.The_{0}_parameter_must_be_a_Boolean", name))
        }
    }

    companion object {
        const val WIKI_DIRECTIVE_NAME = "wiki"
        const val WIKI_PARAM_NAME = "markdown"
    }
}
