/*
 * A reusable reference to the mutable project property of XdResource, with get and set both
 * casting the untyped receiver to XdResource.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdProject
import jetbrains.jetpass.userManagement.persistence.dnq.XdResource
import kotlin.jvm.internal.MutablePropertyReference1Impl
import org.jetbrains.annotations.Nullable

internal object GroupAndTeamFieldExecutorBundleClosure11x2 : MutablePropertyReference1Impl(XdResource::class.java, "project", "getProject()Ljetbrains/jetpass/userManagement/persistence/dnq/XdProject;", 0) {
    @Nullable 
    override fun `get`(receiver: Any?): Any? {
      // A receiver that is not an XdResource makes the cast throw ClassCastException before the
      // property is read.
      return (receiver as XdResource).project
    }
    
    /**
     * The project is required: the value must be an XdProject.
     */
    override fun `set`(receiver: Any?, @Nullable value: Any?) {
      (receiver as XdResource).project = value as XdProject
    }
  }
