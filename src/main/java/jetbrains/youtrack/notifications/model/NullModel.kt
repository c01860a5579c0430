/*
 * Stands in for null in templates. Any property lookup or call returns the same model, it renders
 * as "null", and as a sequence it is empty, so chained access on a missing value yields NullModel
 * rather than an error.
 */
package jetbrains.youtrack.notifications.model

import freemarker.template.TemplateHashModel
import freemarker.template.TemplateMethodModelEx
import freemarker.template.TemplateModel
import freemarker.template.TemplateScalarModel
import freemarker.template.TemplateSequenceModel

class NullModel : TemplateSequenceModel, TemplateHashModel, TemplateScalarModel, TemplateMethodModelEx {

    override fun isEmpty() = true

    override fun getAsString() = "null"

    override fun get(string: String): TemplateModel = this

    override fun exec(list: MutableList<Any?>): Any = this

    override fun size() = 0

    /**
     * Any index returns null, consistent with size 0.
     */
    override fun get(i: Int): TemplateModel? = null
}
