package jetbrains.gap

import jetbrains.gap.resource.pojo.POJO
import jetbrains.gap.resource.pojo.POJOFactory
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

class PojoProxyTest {
    interface Labelled {
        val label: String?
    }

    interface Tagged {
        val tags: Array<String>?
    }

    /** A POJO made for an interface names that interface as its source class. */
    @Test
    fun interfaceProxyNamesItsInterface() {
        val proxy = POJOFactory.proxyClass<Labelled>(Labelled::class.java).getConstructor(LinkedHashMap::class.java).newInstance(LinkedHashMap<String, Any?>())
        assertEquals(Labelled::class.java, (proxy as POJO).sourceClazz)
    }

    /** A POJO made for a source with an array getter and no setter gives back the array it holds. */
    @Test
    fun arrayGetterGivesItsArray() {
        val tags = arrayOf("a", "b")
        val proxy = POJOFactory.proxyClass<Tagged>(Tagged::class.java).getConstructor(LinkedHashMap::class.java).newInstance(linkedMapOf<String, Any?>("tags" to tags))
        assertArrayEquals(tags, proxy.tags)
    }
}
