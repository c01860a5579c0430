/*
 * Serves the entity browser under "/entityBro". It adds a fixed Server header and a
 * JetPassLocalScope feature whose provider reads a BeanContainer from each servlet request's
 * attributes.
 */
package jetbrains.hub.server.entityBrowser

import io.ktor.application.Application
import io.ktor.application.install
import io.ktor.features.DefaultHeaders
import io.ktor.server.servlet.ServletApplicationRequest
import jetbrains.xodus.browser.web.HttpServer
import webr.framework.controller.BeanContainer

class EmbeddedEntityBrowser : HttpServer(EmbeddedEntityBrowserWebApplication(), "/entityBro") {

  /**
   * This is evaluated at construction, so webAppContext must be assigned before any instance is
   * created, or the lateinit access throws.
   */
  override val indexHtml = AuthAwareIndexHtml(webAppContext + appContext)

  override fun Application.installAdditionalFeatures() {
    install(DefaultHeaders) {
      header("Server", "xodus-entity-browser")
    }
    install(JetPassLocalScope) {
      provider {
        (it.request as ServletApplicationRequest).servletRequest
          .getAttribute("localScope.beanContainer") as BeanContainer
      }
    }
  }

  companion object {
    @Volatile
    lateinit var webAppContext: String
  }
}
