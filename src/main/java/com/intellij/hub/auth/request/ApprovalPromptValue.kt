/*
 * String values for the approval prompt parameter: forced or automatic.
 */
package com.intellij.hub.auth.request

object ApprovalPromptValue {
    const val FORCE = "force"

    /**
     * Automatic approval prompt
     */
    const val AUTO = "auto"
}
