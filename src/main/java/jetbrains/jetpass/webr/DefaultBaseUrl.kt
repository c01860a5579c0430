/*
 * Builds the base URL (scheme, host, optional port, context path) from the current request, or
 * returns null when no request is bound.
 */
package jetbrains.jetpass.webr

import webr.framework.controller.BaseApplication

val defaultBaseURL: StringBuilder? get() {
    val request = BaseApplication.getRequest() ?: return null
    val url = StringBuilder(48);

    val scheme = request.scheme;
    val port = request.serverPort;

    url.append(scheme);
    url.append("://");
    url.append(request.serverName);
    // The port is appended only if it is positive and not the scheme's default: http on 8080 adds
    // ':8080', https on 443 adds nothing.
    if (port > 0 && (scheme.equals("http", ignoreCase = true) && port != 80 || scheme.equals("https", ignoreCase = true) && port != 443)) {
        url.append(':');
        url.append(port);
    }
    url.append(request.contextPath);
    return url;
}
