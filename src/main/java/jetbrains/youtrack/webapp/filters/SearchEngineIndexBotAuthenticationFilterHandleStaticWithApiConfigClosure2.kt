/*
 * Builds the page template served to bots. Fixed HTML pieces from IndexContents surround a title
 * and a script that assigns the API config. The title and config come from the content object the
 * builder is given.
 */
package jetbrains.youtrack.webapp.filters

import java.io.ByteArrayInputStream

import jetbrains.charisma.staticContent.StaticContentBuilder

internal class SearchEngineIndexBotAuthenticationFilterHandleStaticWithApiConfigClosure2(private val html: SearchEngineIndexBotAuthenticationFilter.IndexContents) :
  (StaticContentBuilder<SearchEngineIndexBotAuthenticationFilter.SearchEngineIndexBotContent>) -> Unit {
  override operator fun invoke(staticContent: StaticContentBuilder<SearchEngineIndexBotAuthenticationFilter.SearchEngineIndexBotContent>) {
    staticContent.str(html.beforeTitle)
    staticContent.str("<title>")
    // The title is read from the content object, not from html.
    staticContent.dyn { title }
    staticContent.str("</title>\n")
    staticContent.str(html.afterTitle)
    staticContent.str("<script type=\"text/javascript\">\n")
    staticContent.str("    window.youtrackApiConfig = ")
    // config is written as raw bytes straight after the assignment, so it must already be a valid
    // JavaScript expression. toByteArray encodes it as UTF-8.
    staticContent.inp { ByteArrayInputStream(config.toByteArray()) }
    staticContent.str(";\n")
    staticContent.str("  </script>")
    staticContent.str(html.suffix)
  }
}
