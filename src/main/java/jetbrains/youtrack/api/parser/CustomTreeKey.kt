/*
 * Spring component implementing IdentityPrefixCollectionKey over Any, adding no members.
 */
package jetbrains.youtrack.api.parser

import jetbrains.youtrack.parser.api.IdentityPrefixCollectionKey

import org.springframework.stereotype.Component

@Component
open class CustomTreeKey : IdentityPrefixCollectionKey<Any>
