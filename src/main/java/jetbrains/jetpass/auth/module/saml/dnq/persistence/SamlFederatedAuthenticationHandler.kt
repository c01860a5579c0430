package jetbrains.jetpass.auth.module.saml.dnq.persistence

import jetbrains.jetpass.auth.module.dnq.authentication.State

/**
 * requestId is persisted directly in the flow [State].
 */
private var State.requestId: String? by State.Attribute<String?> { null }
