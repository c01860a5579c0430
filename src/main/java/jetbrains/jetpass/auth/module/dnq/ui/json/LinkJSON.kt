/*
 * Title and url of one link, both nullable.
 */
package jetbrains.jetpass.auth.module.dnq.ui.json

class LinkJSON {
    var title: String? = null
    var url: String? = null
}
