/*
 * Picks the concrete webhook payload class by looking at the JSON tree's top-level keys and binds
 * the tree to that class. The concrete payload classes declare JsonDeserializer.None, so
 * treeToValue binds them as plain beans.
 */
package jetbrains.youtrack.integration.vcs.impl.gg.gitea.api

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.TreeNode
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.deser.std.StdDeserializer

class GiteaPayloadDeserializer : StdDeserializer<GiteaWebhookPayload>(GiteaWebhookPayload::class.java) {
    override fun deserialize(p: JsonParser, ctxt: DeserializationContext): GiteaWebhookPayload {
        val tree: TreeNode = p.readValueAsTree()
        // pull_request is checked first, so a body with both pull_request and commits is read as a
        // pull request; a body with neither becomes UnknownPayload.
        return if (tree.get("pull_request") != null) {
            return p.codec.treeToValue(tree, GiteaPullRequestPayload::class.java)
        } else if (tree.get("commits") != null) {
            return p.codec.treeToValue(tree, GiteaPushPayload::class.java)
        } else
            UnknownPayload
    }

}
