package jetbrains.youtrack.license

/**
 * The licence key the tracker stores holds one key a part, separated by dots: the tracker's own key
 * first, then the helpdesk agents' and the helpdesk reporters' keys. A missing or empty part is null.
 */
class MultipartLicense(license: String?) {
    private val parts = license?.split(".").orEmpty()

    val youtrackLicense: String? get() = part(0)

    val helpdeskAgentLicense: String? get() = part(1)

    val helpdeskReporterLicense: String? get() = part(2)

    private fun part(index: Int) = parts.getOrNull(index)?.takeIf { it.isNotEmpty() }
}
