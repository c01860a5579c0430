/*
 * Entry point of an import, invoked with the Client it runs against.
 */
package jetbrains.youtrack.imports.api

interface ImportImplementation {
    operator fun invoke(client: Client)
}
