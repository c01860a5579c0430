/*
 * Mutable record of one update entry in which every field may be null. toString renders the fields
 * in a JSON-like form for error messages.
 */
package jetbrains.jetpass.update

class Update {
    var channel: Channel? = null
    var url: String? = null
    var build: Build? = null
    var date: String? = null
    var message: String? = null

    override fun toString(): String {
        return "{channel: \"$channel\", url: \"$url\", build: \"$build\", date: \"$date\", message: \"$message\"}"
    }
}
