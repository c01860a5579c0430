/*
 * Passes its body through to the output unchanged as the l10n FreeMarker directive. execute
 * rejects any parameters or loop variables, requires a body, and renders that body into the
 * environment's writer.
 */
package jetbrains.youtrack.notifications.model

import freemarker.core.Environment
import freemarker.template.TemplateDirectiveBody
import freemarker.template.TemplateDirectiveModel
import freemarker.template.TemplateException
import freemarker.template.TemplateModel
import freemarker.template.TemplateModelException

import java.io.IOException

import jetbrains.youtrack.core.l10n.localizer

class L10nDirectiveModel : TemplateDirectiveModel {
    @Throws(TemplateException::class, IOException::class)
    override fun execute(environment: Environment, params: MutableMap<out Any?, out Any?>, array: Array<out TemplateModel?>, body: TemplateDirectiveBody?) {
        // The order of checks decides which error a malformed call reports: parameters first, then
        // loop variables, then a missing body.
        if (params.isNotEmpty()) throw TemplateModelException(L10N_DIRECTIVE_NAME + localizer.localizedMsg("WikiDirectiveModel.directive_doesn_t_allow_any_parameters"))
        if (array.isNotEmpty()) throw TemplateModelException(L10N_DIRECTIVE_NAME + localizer.localizedMsg("notifications.directive_doesnt_allow_loop_variables"))
        // Unlike the two checks above, a missing body raises a RuntimeException rather than a
        // TemplateModelException.
        if (body == null) throw RuntimeException(localizer.localizedMsg("L10nDirectiveModel.Missing_body_in_{0}_directive", L10N_DIRECTIVE_NAME))

        body.render(environment.out)
    }

    companion object {
        /**
         * Also used as the prefix of the error messages above.
         */
        const val L10N_DIRECTIVE_NAME = "l10n"
    }
}
