/*
 * An item's header fields, each nullable: id, name, URLs, vendor, application.
 */
package jetbrains.jetpass.api

interface HeaderItem {
    fun getId(): String?
    val name: String?
    val homeUrl: String?
    val iconUrl: String?
    val vendor: String?
    val applicationName: String?
}
