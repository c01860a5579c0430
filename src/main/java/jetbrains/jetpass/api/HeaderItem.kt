package jetbrains.jetpass.api

interface HeaderItem {
    val id: String?
    val name: String?
    val homeUrl: String?
    val iconUrl: String?
    val vendor: String?
    val applicationName: String?
}
