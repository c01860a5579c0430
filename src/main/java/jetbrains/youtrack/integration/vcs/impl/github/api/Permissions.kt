/*
 * Serializable repository permission flags, each false until deserialization sets it.
 */
package jetbrains.youtrack.integration.vcs.impl.github.api

import java.io.Serializable

class Permissions : Serializable {
    var admin: Boolean = false
    var push: Boolean = false
    var pull: Boolean = false

    companion object {
        private val serialVersionUID = -7716778137240559602L
    }
}
