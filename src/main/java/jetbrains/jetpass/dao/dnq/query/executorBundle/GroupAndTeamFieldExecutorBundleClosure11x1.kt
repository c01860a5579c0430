/*
 * A reusable reference to the mutable resource property of XdBaseUserGroup, which reads and writes
 * the property by casting untyped receivers and values.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserGroup
import jetbrains.jetpass.userManagement.persistence.dnq.XdResource
import kotlin.jvm.internal.MutablePropertyReference1Impl
import org.jetbrains.annotations.Nullable

internal object GroupAndTeamFieldExecutorBundleClosure11x1 : MutablePropertyReference1Impl(XdBaseUserGroup::class.java, "resource", "getResource()Ljetbrains/jetpass/userManagement/persistence/dnq/XdResource;", 0) {
    @Nullable 
    override fun `get`(receiver: Any?): Any? {
      return (receiver as XdBaseUserGroup).resource
    }
    
    /**
     * A null value fails the cast to XdResource, so only a real resource can be written.
     */
    override fun `set`(receiver: Any?, @Nullable value: Any?) {
      (receiver as XdBaseUserGroup).resource = value as XdResource
    }
  }
