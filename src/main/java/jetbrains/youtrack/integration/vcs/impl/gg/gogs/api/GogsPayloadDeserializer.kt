/*
 * Chooses the webhook payload class by checking which top-level keys the JSON body has, then binds
 * the body to that class.
 */
package jetbrains.youtrack.integration.vcs.impl.gg.gogs.api

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.TreeNode
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.deser.std.StdDeserializer

class GogsPayloadDeserializer : StdDeserializer<GogsWebhookPayload>(GogsWebhookPayload::class.java) {

  /**
   * Reads the whole body as a tree once, then binds that same tree to the chosen class through the
   * parser's codec.
   */
  override fun deserialize(p: JsonParser, ctxt: DeserializationContext): GogsWebhookPayload {
    val node = p.readValueAsTree<TreeNode>()
    // pull_request is checked first, so a body that has both pull_request and commits becomes a
    // pull request payload.
    return if (node.get("pull_request") != null) {
      p.codec.treeToValue(node, GogsPullRequestPayload::class.java)
    } else if (node.get("commits") != null) {
      p.codec.treeToValue(node, GogsPushPayload::class.java)
    } else {
      // A body with neither key maps to UnknownPayload instead of failing.
      UnknownPayload
    }
  }
}
