package jetbrains.jetpass.notification

import freemarker.core.Environment
import freemarker.template.TemplateDirectiveBody
import freemarker.template.TemplateDirectiveModel
import freemarker.template.TemplateModel

/**
 * Marks localizable text in a notification template. The templates are kept one copy per locale
 * (see HubBuiltInTemplateLoader), so the marked body is already in the template's language and is
 * rendered as it is.
 */
class I18NTemplateDirectiveModel : TemplateDirectiveModel {
    override fun execute(env: Environment, params: MutableMap<out Any?, out Any?>, loopVars: Array<out TemplateModel?>, body: TemplateDirectiveBody?) {
        body?.render(env.out)
    }

    companion object {
        const val NAME = "i18n"
    }
}
