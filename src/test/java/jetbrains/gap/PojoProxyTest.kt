package jetbrains.gap

import jetbrains.gap.resource.pojo.POJO
import jetbrains.gap.resource.pojo.POJOFactory
import org.junit.Assert.assertEquals
import org.junit.Test

class PojoProxyTest {
    interface Labelled {
        val label: String?
    }

    /** A POJO made for an interface names that interface as its source class. */
    @Test
    fun interfaceProxyNamesItsInterface() {
        val proxy = POJOFactory.proxyClass<Labelled>(Labelled::class.java).getConstructor(LinkedHashMap::class.java).newInstance(LinkedHashMap<String, Any?>())
        assertEquals(Labelled::class.java, (proxy as POJO).sourceClazz)
    }
}
