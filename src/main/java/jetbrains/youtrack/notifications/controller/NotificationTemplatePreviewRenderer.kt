/*
 * Compiles and renders unsaved template text so edits can be checked or previewed. Each call
 * builds a throwaway configuration whose first loader serves the given content under a prefixed
 * id, then falls back to the project's and the default templates, so other templates referenced
 * from the content still resolve. Errors are turned into text with newlines as <br/>, and the
 * prefixed id is swapped back to the caller's id.
 */
package jetbrains.youtrack.notifications.controller

import freemarker.template.Template
import freemarker.template.TemplateException
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.notifications.Localization
import mu.KLogging
import org.springframework.stereotype.Service
import java.io.IOException

@Service("previewTemplateRenderer")
@LocalScoped
class NotificationTemplatePreviewRenderer {
    companion object : KLogging() {
        private const val TEST_TEMPLATE_ID = "test_template.ftl"
        /**
         * An example: id "issue.ftl" becomes "test_template_issue.ftl", and any error text
         * containing that name is rewritten back to "issue.ftl".
         */
        private const val TEST_TEMPLATE_PREFIX = "test_template_"
    }

    private val renderer = ContextualTemplateRenderer()

    @Throws(IOException::class, IllegalArgumentException::class)
    fun verifyContent(project: XdProject, content: String?) {
        // isNullOrEmpty smart-casts content to String for the later call, and the trim check also
        // rejects whitespace-only input such as "  \n".
        if (content.isNullOrEmpty() || content.trim().isEmpty()) {
            throw IllegalArgumentException(Localization.cannotLoadEmptyTemplate())
        }

        // Only parsing happens here. The template is discarded and nothing is rendered, so a
        // syntax error is the only content error this method reports.
        createTemplate(project, TEST_TEMPLATE_ID, content)
    }

    /**
     * Returns the error text in place of output instead of throwing, and needs a non-null project,
     * unlike render.
     */
    fun renderWithErrorProcessing(project: XdProject, id: String, content: String, data: Map<*, *>): String {
        val testId = TEST_TEMPLATE_PREFIX + id
        return try {
            renderer.render(
                    template = createTemplate(project, testId, content),
                    data = data
            )
        } catch (ioe: IOException) {
            // Freemarker's ParseException extends IOException, so syntax errors land in this
            // branch.
            renderSyntaxException(ioe).replace(testId, id)
        } catch (te: TemplateException) {
            renderTemplateException(te).replace(testId, id)
        }
    }

    /**
     * With a null project, only the default loader follows the supplied content.
     */
    fun render(project: XdProject?, id: String, content: String, data: Map<*, *>): String {
        val testId = TEST_TEMPLATE_PREFIX + id
        return try {
            renderer.render(
                    template = createTemplate(project, testId, content),
                    data = data
            )
        } catch (ioe: IOException) {
            // The two error codes let callers tell parse failures from runtime failures, and both
            // carry the same formatted text as rendered.
            throw TemplatePreviewException(
                    error = "freemarker-syntax-error",
                    rendered = renderSyntaxException(ioe).replace(testId, id),
                    cause = ioe
            )
        } catch (te: TemplateException) {
            throw TemplatePreviewException(
                    error = "freemarker-runtime-error",
                    rendered = renderTemplateException(te).replace(testId, id),
                    cause = te
            )
        }
    }

    /**
     * The fixed fallback text is used only when the exception has no message.
     */
    private fun renderSyntaxException(ioe: IOException) = ioe.message?.replace("\n", "<br/>") ?: "Empty Syntax Exception"

    private fun renderTemplateException(te: TemplateException): String {
        val instruction = te.ftlInstructionStack
        // The FTL instruction stack is appended after the message only when it is present and
        // non-empty.
        return if (instruction != null && !instruction.isEmpty()) {
            "${te.message}<br/>${instruction.replace("\n", "<br/>")}"
        } else te.message ?: "Empty Template Exception"
    }


    /**
     * A new configuration is built per call, so nothing parsed here carries over between previews.
     */
    private fun createTemplate(project: XdProject?, id: String, content: String): Template {
        return ProjectBasedNotificationFreemarkerConfiguration(project, content, id).getTemplate(id)
    }
}
