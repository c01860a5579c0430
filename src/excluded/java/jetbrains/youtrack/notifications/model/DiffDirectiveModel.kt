/*
 * Renders an HTML diff of two texts into template output as a FreeMarker directive. execute
 * rejects a body, loop variables or an empty parameter map, reads four string parameters through
 * findParam, and passes them to DiffUtil.toHtmlDiff. The returned markup is written straight to
 * the environment's writer. No state is kept between calls.
 */
package jetbrains.youtrack.notifications.model

import freemarker.core.Environment
import freemarker.template.TemplateDirectiveBody
import freemarker.template.TemplateDirectiveModel
import freemarker.template.TemplateException
import freemarker.template.TemplateModel
import freemarker.template.TemplateModelException
import freemarker.template.TemplateScalarModel

import java.io.IOException

import jetbrains.mps.webr.runtime.util.DiffUtil
import jetbrains.youtrack.core.l10n.localizer

class DiffDirectiveModel : TemplateDirectiveModel {
    @Throws(TemplateException::class, IOException::class)
    override fun execute(environment: Environment, params: MutableMap<out Any?, out Any?>, array: Array<out TemplateModel?>, body: TemplateDirectiveBody?) {
        if (body != null) throw TemplateModelException(DIFF_DIRECTIVE_NAME + localizer.localizedMsg("notifications.directive_doesnt_allow_not_empty_body"))
        if (array.isNotEmpty()) throw TemplateModelException(DIFF_DIRECTIVE_NAME + localizer.localizedMsg("notifications.directive_doesnt_allow_loop_variables"))
        // Only an empty map is rejected here; a call passing just unrelated names gets past this
        // check and is then handled per parameter by findParam.
        if (params.isEmpty()) throw TemplateModelException(DIFF_DIRECTIVE_NAME + localizer.localizedMsg("notifications.directive_doesnt_allow_no_parameters"))
        // With notNull false, a missing or NullModel text becomes null, while the two style
        // parameters must be present or findParam throws.
        val oldText = findParam(params, PARAMS_OLD_TEXT_NAME, false)
        val newText = findParam(params, PARAMS_NEW_TEXT_NAME, false)
        val insStyle = findParam(params, PARAMS_INS_STYLE_NAME, true)
        val delStyle = findParam(params, PARAMS_DEL_STYLE_NAME, true)

        val result: String?
        result = DiffUtil.toHtmlDiff(oldText, newText, null, null, null, insStyle, delStyle, null)

        // Written as is, so whatever markup DiffUtil returns goes to the output unescaped.
        environment.out.write(result)
    }

    // Returns null for a missing parameter unless notNull is set, in which case it throws
    @Throws(TemplateModelException::class)
    private fun findParam(params: Map<*, *>, name: String, notNull: Boolean): String? {
        var s: String? = null
        val param = params[name]
        // A NullModel counts as absent, the same as a missing key, so passing a null-valued
        // expression is treated like omitting the parameter.
        if (param != null && param !is NullModel) {
            try {
                // A non-scalar value fails this cast, and that exception, or any error from
                // asString, becomes a localized TemplateModelException naming the parameter.
                s = (param as TemplateScalarModel).asString
            } catch (e: Throwable) {
                throw TemplateModelException(localizer.localizedMsg("DiffDirectiveModel.The_{0}_parameter must be a string or can be evaluated to the string", name))
            }
        } else if (notNull) {
            throw TemplateModelException(localizer.localizedMsg("DiffDirectiveModel.The_{0}_parameter missed", name))
        }
        return s
    }

    companion object {

        /**
         * Prefixed to the error messages above; the other names are the keys templates must use
         * for the parameters.
         */
        const val DIFF_DIRECTIVE_NAME = "diff"
        private const val PARAMS_OLD_TEXT_NAME = "oldText"
        private const val PARAMS_NEW_TEXT_NAME = "newText"
        private const val PARAMS_INS_STYLE_NAME = "insStyle"
        private const val PARAMS_DEL_STYLE_NAME = "delStyle"
    }
}
