package jetbrains.hub.server.entityBrowser

/** The service's entity browser uses the same local scope feature as the tracker's. */
typealias JetPassLocalScope = jetbrains.youtrack.webapp.entityBrowser.LocalScope
