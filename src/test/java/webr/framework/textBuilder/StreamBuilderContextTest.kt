/*
 * Runs a StreamBuilderContext against a fake servlet response and compares everything it writes
 * with the expected HTML.
 */
package webr.framework.textBuilder

import java.io.PrintWriter
import java.io.StringWriter
import java.lang.reflect.Proxy
import javax.servlet.ServletResponse
import org.junit.Assert.assertEquals
import org.junit.Test
import webr.framework.function.HtmlStringUtil

class StreamBuilderContextTest {
    /** A placeholder met inside a saved buffer lands there, in order, and is escaped with it. */
    @Test
    fun placeholderInSavedBufferIsEscapedInPlace() {
        val text = StringWriter()
        val writer = PrintWriter(text)
        // A dynamic proxy fakes the response: getWriter gives the PrintWriter over text, and any
        // other method gives null.
        val response = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ServletResponse::class.java)) { _, method, _ ->
            if (method.name == "getWriter") writer else null
        } as ServletResponse
        val context = StreamBuilderContext.create(true)
        context.start(response)
        context.startContentBlock("name")
        context.append("y>")
        context.endContentBlock()
        context.append("<p>")
        context.saveBuffer()
        context.append("x<")
        context.addContentPlaceholder("name")
        context.restoreBuffer(HtmlStringUtil.EscapeKind.ESCAPE_HTML)
        context.append("</p>")
        context.end()
        // "<p>" is appended before saveBuffer and stays raw, while "x<" and the placeholder's "y>"
        // sit in the saved buffer and come out escaped.
        assertEquals("<p>x&lt;y&gt;</p>", text.toString())
    }
}
