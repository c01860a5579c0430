package jetbrains.youtrack.imports.api

/**
 * Reads the data of an import from the system it comes from.
 */
interface Client {
    /**
     * Null when the system has no link types.
     */
    fun getLinkTypes(): List<LinkType>?
}

/**
 * Makes a new [Client] on each call.
 */
interface ClientFactory {
    fun create(): Client
}
