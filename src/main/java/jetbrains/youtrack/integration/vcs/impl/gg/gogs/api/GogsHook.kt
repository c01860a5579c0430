package jetbrains.youtrack.integration.vcs.impl.gg.gogs.api

open class GogsHook(
  var type: String,
  var events: List<String>,
  var active: Boolean,
  var config: GogsHookConfig? = null,
  //this fields should be filled after hook creation
  var id: String? = null,
  val secret: String? = null
) {

  /**
   * No-arg constructor lets Jackson instantiate the hook before setting fields.
   */
  constructor() : this(
    "unknown",
    listOf(),
    false,
    GogsHookConfig(),
    null,
    null
  )
}
