package jetbrains.youtrack.notifications.model

import freemarker.ext.beans.ClassMemberAccessPolicy
import freemarker.ext.beans.DefaultMemberAccessPolicy
import freemarker.ext.beans.MemberAccessPolicy
import freemarker.template.Configuration
import java.lang.reflect.Constructor
import java.lang.reflect.Field
import java.lang.reflect.Method

/**
 * What templates may call through plain bean wrapping: nothing of the classes that reach the class loader, the
 * process, threads or reflection; of all other classes what the default policy of the template engine allows.
 */
class StrictMemberAccessPolicy : MemberAccessPolicy {
    companion object {
        private val FORBIDDEN = listOf(
                Class::class.java, ClassLoader::class.java, Thread::class.java, ThreadGroup::class.java,
                Runtime::class.java, System::class.java, Process::class.java, ProcessBuilder::class.java,
                java.lang.reflect.AccessibleObject::class.java, java.lang.reflect.Member::class.java,
                java.security.ProtectionDomain::class.java)

        private val NOTHING = object : ClassMemberAccessPolicy {
            override fun isMethodExposed(method: Method) = false

            override fun isConstructorExposed(constructor: Constructor<*>) = false

            override fun isFieldExposed(field: Field) = false
        }
    }

    private val default = DefaultMemberAccessPolicy.getInstance(Configuration.VERSION_2_3_30)

    override fun forClass(contextClass: Class<*>): ClassMemberAccessPolicy {
        return if (FORBIDDEN.any { it.isAssignableFrom(contextClass) }) NOTHING else default.forClass(contextClass)
    }

    override fun isToStringAlwaysExposed() = default.isToStringAlwaysExposed
}
