/*
 * Subclasses EmbeddedAppStaticServlet, supplying only "youtrackjetbrains" as its constructor
 * argument.
 */
package jetbrains.youtrack.webapp.servlets

class EmbeddedHelpdeskStaticServlet : EmbeddedAppStaticServlet("youtrackjetbrains") {

}
