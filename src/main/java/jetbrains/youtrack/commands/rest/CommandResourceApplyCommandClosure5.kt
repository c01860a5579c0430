/*
 * Adapts CommandList.permittedGroup into a mutable property reference object. The getter and
 * setter read and write the field on a receiver cast to CommandList.
 */
package jetbrains.youtrack.commands.rest

import jetbrains.charisma.persistent.security.UserGroup

import kotlin.jvm.internal.MutablePropertyReference1Impl

// Property reference to CommandList.permittedGroup
internal object CommandResourceApplyCommandClosure5 : MutablePropertyReference1Impl(CommandList::class.java, "permittedGroup",
        "getPermittedGroup()Ljetbrains/charisma/persistent/security/UserGroup;", 0) {
        override fun get(receiver: Any?): Any? = (receiver as CommandList).permittedGroup
        /**
         * The cast targets nullable UserGroup?, so null is accepted and clears the group, while a
         * non-UserGroup value fails the cast.
         */
        override fun set(receiver: Any?, value: Any?) {
            (receiver as CommandList).permittedGroup = value as UserGroup?
        }
    }
