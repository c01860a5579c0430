/*
 * Generates at run time, with Javassist, a class that extends a given class or implements a given
 * interface and keeps its getter-derived properties in a LinkedHashMap passed to its constructor,
 * so values can be filled and checked by name. proxyClass finds zero-argument getters by
 * reflection and has tryGetter emit map-backed getter and setter pairs. It then adds the POJO
 * helper methods and loads the class into the source class's loader. It also records, per class
 * and property name, the Kotlin delegate field if one exists, in a copy-on-write map that
 * getDelegate and getAndCheckDelegate read without locking.
 */
package jetbrains.gap.resource.pojo

import java.lang.reflect.Field
import java.lang.reflect.Method
import java.util.concurrent.locks.ReentrantLock

import javassist.CannotCompileException
import javassist.ClassClassPath
import javassist.ClassPool
import javassist.CtClass
import javassist.CtConstructor
import javassist.CtField
import javassist.CtMethod
import javassist.CtNewMethod
import javassist.Modifier
import javassist.bytecode.Descriptor
import javassist.bytecode.SignatureAttribute

import javax.ws.rs.BadRequestException

import jetbrains.gap.resource.Entity

import org.jetbrains.annotations.NotNull

object POJOFactory {
    /**
     * ID and TYPE get a registry entry even when the class has no getter for them, and generated
     * getters never apply the NotNull check to them; provide fills TYPE with the source class's
     * canonical name.
     */
    val ID = "id"
    val TYPE = "\$type"
    /**
     * Name of a public static HashMap on each proxy; after loading, proxyClass fills it with
     * property name mapped to the proxy method that carries that property's setter name.
     */
    val PROXY_FIELDS = "__proxy_fields__"
    val DATA_FIELD = "data__"

    /**
     * Serialises writers of DELEGATES; readers take no lock and rely on the volatile field
     * instead.
     */
    val GLOBAL_WRITE_LOCK = ReentrantLock()

    /**
     * Primitive kinds whose wrapper name is in this set are read back by casting to Number, so any
     * stored Number converts.
     */
    val NUMBERS = NUMBER_CLASSES.map { it.name }.toSet()

    /**
     * A new map is built and assigned on each change, and a published map is never mutated, so one
     * volatile read gives a consistent snapshot.
     */
    @Volatile
    private var DELEGATES: Map<Pair<Class<*>, String>, Field> = HashMap()

    // Marker stored for paths that are known to have no delegate field
    private val NOTHING: Field = Fake.INSTANCE.javaClass.getDeclaredField("nothing")

    /**
     * Returns null both for a pair that was never registered and for one registered as NOTHING.
     */
    fun getDelegate(clazz: Class<*>, path: String): Field? {
        val result = getDelegateOrNothing(clazz, path)
        if (result == NOTHING) return null
        return result
    }

    /**
     * An absent pair makes proxyClass register the class, and the lookup is then repeated; NOTHING
     * becomes null.
     */
    fun <Type : Entity> getAndCheckDelegate(clazz: Class<Type>, path: String): Field? {
        val field = getDelegateOrNothing(clazz, path)
        return when {
            field == null -> {
                proxyClass(clazz)
                getDelegate(clazz, path)
            }
            field == NOTHING -> null
            else -> field
        }
    }

    /**
     * null means the pair was never registered, while NOTHING means it was registered with no
     * delegate field.
     */
    private fun getDelegateOrNothing(clazz: Class<*>, path: String): Field? {
        return DELEGATES[clazz to path]
    }

    @Suppress("UNCHECKED_CAST")
    fun <Source> proxyClass(clazz: Class<out Source>): Class<Source> {
        // A proxy already known to the source class's loader is reused, so generation and delegate
        // registration run only when no such class exists yet.
        val proxyClassName = clazz.name + "MegaProxy"
        var prev = classOrNull(clazz, proxyClassName) as Class<Source>?
        if (prev != null) {
            return prev
        }
        // Every getter gets a sequential index in fieldName2fieldIndex, which drives delegate
        // registration. Only getters with no matching setter, or whose setter is setId, enter
        // getterName2fieldIndex, which decides what tryGetter overrides.
        var fieldIndex = 0
        val getterName2fieldIndex = HashMap<String, Int>()
        val fieldName2fieldIndex = HashMap<String, Int>()
        for (itemMethod in clazz.methods) {
            getGetterFieldName(itemMethod)?.let {
                fieldName2fieldIndex[it] = fieldIndex
                val returnType = itemMethod.returnType
                val setter = findSetter(clazz, it, returnType)
                if (setter == null || setter.name == "setId") {
                    getterName2fieldIndex[itemMethod.name] = fieldIndex
                }
                fieldIndex++
            }
        }
        // A fresh pool with the source class's own class path lets Javassist resolve it whatever
        // loader defined it.
        val pool = ClassPool()
        pool.insertClassPath(ClassClassPath(clazz))
        val type = pool.makeClass(proxyClassName)
        val sourceType = pool[clazz.name]
        if (clazz.isInterface) {
            type.addInterface(sourceType)
        } else {
            type.superclass = sourceType
        }
        type.addInterface(pool[POJO::class.java.name])
        val accessorType = pool[LinkedHashMap::class.java.name]
        type.addField(CtField(accessorType, DATA_FIELD, type))
        // The constructor stores the given map itself, so generated setters write into the
        // caller's map.
        val constructor = CtConstructor(arrayOf(accessorType), type)
        val body = "\$0.$DATA_FIELD = \$1;"
        constructor.setBody(body)
        type.addConstructor(constructor)
        // The source interface is added before POJO, which keeps it at getInterfaces()[0].
        val getSourceClassTemplate = """public Class getSourceClazz() {
return this.getClass().${if (clazz.isInterface) "getInterfaces()[0]" else "getSuperclass()"};
}"""
        type.addMethod(CtNewMethod.make(getSourceClassTemplate, type))
        type.addMethod(
            CtNewMethod.make(
                """public ${Map::class.java.name} getMap() {
return $DATA_FIELD;
}""", type
            )
        )
        // Maps a generated setter name to its property name. Declared methods are scanned before
        // inherited ones, so a declared override wins when names repeat.
        val proxyNames = HashMap<String, String>()
        for(m in sourceType.declaredMethods) {
            tryGetter(type, m, proxyNames, getterName2fieldIndex)
        }
        for(m in sourceType.methods) {
            tryGetter(type, m, proxyNames, getterName2fieldIndex)
        }
        val map = pool[HashMap::class.java.name]
        val names = CtField(map, PROXY_FIELDS, type)
        names.modifiers = Modifier.STATIC or Modifier.FINAL or Modifier.PUBLIC
        type.addField(names, CtField.Initializer.byNew(map))
        // True whenever the key exists, even if its value is null.
        type.addMethod(
            CtNewMethod.make(
                """
            public boolean provides(${String::class.java.name} name) {
                return $DATA_FIELD.containsKey(name);
            }""", type
            )
        )
        // With nullableValue false, {"name": null} throws BadRequestException for "name", and an
        // absent key returns false.
        type.addMethod(
            CtNewMethod.make(
                """
            public boolean provides(${String::class.java.name} name, boolean nullableValue) {
                if (nullableValue) {
                    return $DATA_FIELD.containsKey(name);
                } else {
                    Object value = $DATA_FIELD.get(name);
                    if (value == null && $DATA_FIELD.containsKey(name)){
                        throw new ${BadRequestException::class.java.name}("Field " + name + " cannot be null");
                    }
                    return value != null;
                }
            }""", type
            )
        )
        // Marks the key as present with a null value; only "$type" gets a real value, the source
        // class's canonical name.
        type.addMethod(
            CtNewMethod.make(
                "public void provide(${String::class.java.name} name) {\n" +
                        "if (\"${TYPE}\".equals(name)) {\n" +
                        "$DATA_FIELD.put(name, getSourceClazz().getCanonicalName());\n" +
                        "return; }\n" +
                        "$DATA_FIELD.put(name, null);\n}", type
            )
        )
        val addProxyMethod = CtNewMethod.make(
            "public static void addProxyMethod(${String::class.java.name} name, ${java.lang.reflect.Method::class.java.name} method) {\n" +
                    "$PROXY_FIELDS.put(name, method);\n}", type
        )
        type.addMethod(
            addProxyMethod
        )
        // Registration runs before toClass, so it still happens when compilation fails.
        registerDelegates(clazz, fieldName2fieldIndex)
        // On a compile failure, a class of the same name that the loader can now find is returned
        // instead; otherwise the error is rethrown wrapped.
        val result: Class<*> = try {
            type.toClass(clazz.classLoader)
        } catch (c1: CannotCompileException) {
            val c2 = classOrNull(clazz, proxyClassName)
            if (c2 != null) {
                return c2 as Class<Source>
            }
            throw RuntimeException(c1)
        }

        val addProxy =
            result.getMethod(addProxyMethod.name, String::class.java, java.lang.reflect.Method::class.java)
        // Each public method whose name is a generated setter name is stored under its property
        // name; if overloads share a name, the last one iterated wins.
        for (method in result.methods) {
            proxyNames[method.name]?.let { name -> addProxy.invoke(null, name, method) }
        }
        return result as Class<Source>
    }

    /**
     * Only zero-argument, non-void methods count as getters.
     */
    fun getGetterFieldName(method: Method): String? {
        if (method.parameterTypes.isNotEmpty()) {
            return null
        }
        if (Void.TYPE == method.returnType) {
            return null
        }
        return getGetterFieldName(method.name)
    }

    /**
     * "getName" gives "name" and "getURL" gives "uRL"; names accepted by isKotlinIsGetter are
     * returned unchanged, and "getClass" is excluded.
     */
    fun getGetterFieldName(name: String): String? = when {
        "getClass" == name -> null
        name.startsWith("get") && name.length >= 4 -> "${name[3].lowercaseChar()}${name.substring(4)}"
        name.isKotlinIsGetter() -> name
        else -> null
    }

    /**
     * The parameter must be fieldType or a subtype: for a getter returning Number, setX(Integer)
     * matches but setX(Object) does not.
     */
    fun findSetter(type: Class<*>, fieldName: String, fieldType: Class<*>): Method? {
        val setterName = getSetterName(fieldName)
        return type.methods.find { setterName == it.name && it.parameterTypes.size == 1 && fieldType.isAssignableFrom(it.parameterTypes[0]) }
    }

    /**
     * "isActive" gives "setActive" and "name" gives "setName".
     */
    fun getSetterName(fieldName: String) =
        if (fieldName.isKotlinIsGetter()) "set${fieldName[2].uppercaseChar()}${fieldName.substring(3)}"
        else "set${fieldName[0].uppercaseChar()}${fieldName.substring(1)}"

    /**
     * New entries go in first and putAll(DELEGATES) then overwrites them, so an existing entry for
     * a key is kept. The map is published only when at least one property key is new; ID and TYPE
     * markers alone do not count.
     */
    private fun <Source> registerDelegates(clazz: Class<out Source>, fieldName2fieldIndex: Map<String, Int>) {
        try {
            GLOBAL_WRITE_LOCK.lock()
            var count = 0
            val result = HashMap<Pair<Class<*>, String>, Field>(DELEGATES.size + 4)
            if (!fieldName2fieldIndex.containsKey(ID)) {
                result[clazz to ID] = NOTHING
            }
            if (!fieldName2fieldIndex.containsKey(TYPE)) {
                result[clazz to TYPE] = NOTHING
            }
            for ((name, _) in fieldName2fieldIndex) {
                // Kotlin stores a delegated property's delegate in a field named with the
                // "$delegate" suffix, for example name$delegate; superclasses are searched too.
                val field = getDeclaredField(clazz, name + "\$delegate")
                val key = clazz to name
                if (field == null) {
                    result[key] = NOTHING
                } else {
                    field.isAccessible = true
                    result[key] = field
                }
                if (!DELEGATES.containsKey(key)) {
                    count++
                }
            }
            if (count > 0) {
                result.putAll(DELEGATES)
                DELEGATES = result
            }
        } catch (e: InterruptedException) {
            throw RuntimeException(e)
        } finally {
            GLOBAL_WRITE_LOCK.unlock()
        }
    }

    /**
     * Overrides one getter of the source type with a read from the data map and adds a matching
     * setter that writes to it. Both get the getter's generic signature when it has one.
     */
    private fun tryGetter(type: CtClass, m: CtMethod, proxyNames: HashMap<String, String>, indices: Map<String, Int>) {
        val methodName = m.name
        val index = indices[methodName] ?: -1
        // Final methods cannot be overridden, and getters left out of indices keep the source
        // implementation.
        if (index >= 0 && m.parameterTypes.isEmpty() && !isFinal(m)) {
            val erasedType = m.returnType
            if (erasedType != CtClass.voidType) {
                val fieldName = getGetterFieldName(methodName)
                if (fieldName != null) {
                    val proxyName = getSetterName(fieldName)
                    // Prevents a second pair when a getter appears in both declaredMethods and
                    // methods.
                    if (!proxyNames.containsKey(proxyName)) {
                        val t = erasedType.name
                        proxyNames[proxyName] = fieldName
                        // For a primitive type, the class found in PRIMITIVES_REV boxes on write:
                        // for a property count of type int with found class W, the setter body is
                        // data__.put("count", W.valueOf(value)).
                        val simpleType = PRIMITIVES_REV[t]
                        val box = if (simpleType != null) "${simpleType.name}.valueOf(value)" else "value"
                        val body =
                            ("public void $proxyName(" + t + " value){\n" + DATA_FIELD + ".put(\"" + fieldName + "\", ") +
                                    (box + ")") +
                                    ";\n}"
                        val genericSignature = m.genericSignature
                        val pojoKt = "${POJO::class.java.name}Kt"
                        val obj = clz<Any>()
                        var prefix: String
                        var suffix: String
                        var map = false
                        // Number kinds become ((java.lang.Number)(value)).intValue() for int;
                        // other primitives cast to the found class and call, for example,
                        // booleanValue().
                        if (simpleType != null) {
                            val canonicalName = simpleType.name
                            prefix = if (NUMBERS.contains(canonicalName)) {
                                "((${Number::class.java.name})("
                            } else {
                                "((${canonicalName})("
                            }
                            suffix = "))." + t + "Value()"
                        } else {
                            prefix = "(" + t + ")"
                            // The erased return class decides the read: Map types are only cast,
                            // and all others pass through POJOKt.adapt(value, T.class).
                            val returnClazz = Class.forName(Descriptor.toJavaName(Descriptor.toJvmName(erasedType)))
                            when {
                                Map::class.java.isAssignableFrom(returnClazz) -> {
                                    suffix = ""
                                    map = true
                                }
                                else -> {
                                    prefix += "$pojoKt.adapt("
                                    suffix = ", " + t + ".class)"
                                }
                            }
                        }
                        // For a collection return type, the first type argument replaces the adapt
                        // class: List<Item> reads as adapt(value, Item.class). The setter's
                        // signature takes the return type as its single parameter and returns
                        // void.
                        if (genericSignature != null) {
                            val signature = SignatureAttribute.toMethodSignature(genericSignature)
                            val parameterType = signature.returnType
                            if (parameterType is SignatureAttribute.ClassType) {
                                if (!map) {
                                    if (isCollection(t)) {
                                        val arg = parameterType.typeArguments[0]
                                        val type1 = arg.type
                                        suffix =
                                            ", " + getJvmName(type1) + ".class)"
                                    }
                                }
                            }
                            val type1: SignatureAttribute.Type = SignatureAttribute.BaseType("void")
                            val types = arrayOf<SignatureAttribute.Type>(parameterType)
                            addGenericMethod(body, type, type1, *types)
                            // NotNull getters, except id and $type, throw GapNullPropertyException
                            // when the value is null or the key is missing.
                            if (isNotNull(m) && fieldName != ID && fieldName != TYPE) {
                                addGenericMethod(
                                    "public " + t + ' ' + methodName + "(){\n" +
                                            "$obj result = $DATA_FIELD.get(\"$fieldName\");\n" +
                                            "if(result == null) { throw new ${GapNullPropertyException::class.java.name}(\"$fieldName\", getSourceClazz()); }" +
                                            "return " + prefix + "result" + suffix + ";\n" +
                                            "}",
                                    type,
                                    parameterType
                                )
                            } else {
                                addGenericMethod(
                                    "public " + t + ' ' + methodName + "(){\n" +
                                            "return " + prefix + DATA_FIELD + ".get(\"" + fieldName + "\")" + suffix + ";\n" +
                                            "}",
                                    type,
                                    parameterType
                                )
                            }
                        } else {
                            // Without a generic signature, the same bodies are added with no
                            // signature attribute.
                            addMethod(body, type)
                            if (isNotNull(m) && fieldName != ID && fieldName != TYPE) {
                                addMethod(
                                    "public " + t + ' ' + methodName + "(){" +
                                            "$obj result = $DATA_FIELD.get(\"$fieldName\");\n" +
                                            "if(result == null) { throw new ${GapNullPropertyException::class.java.name}(\"$fieldName\", getSourceClazz()); }" +
                                            "\nreturn " + prefix + "result" + suffix + ";\n" +
                                            "}", type
                                )
                            } else {
                                addMethod(
                                    "public " + t + ' ' + methodName + "(){\n" +
                                            "return " + prefix + DATA_FIELD + ".get(\"" + fieldName + "\")" + suffix + ";\n" +
                                            "}", type
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A class type yields its dotted name; other object types use their toString form.
     */
    private fun getJvmName(t: SignatureAttribute.ObjectType) = when (t) {
        is SignatureAttribute.ClassType -> t.name
        else -> t.toString()
    }

    /**
     * True for Iterable subtypes and for array classes; t is an erased name loaded with
     * Class.forName.
     */
    private fun isCollection(t: String): Boolean {
        val clazz = Class.forName(t)
        if (!Iterable::class.java.isAssignableFrom(clazz)) {
            if (!clazz.isArray) return false
        }
        return true
    }

    private fun isFinal(m: CtMethod) = m.modifiers and Modifier.FINAL != 0

    /**
     * Matches any annotation whose type is NotNull or assignable to it.
     */
    private fun isNotNull(m: CtMethod) = m.annotations.any {
        it is Annotation && NotNull::class.java.isAssignableFrom(it.annotationClass.java)
    }

    /**
     * The failing source text is included in the wrapped exception.
     */
    private fun addMethod(body: String, type: CtClass) {
        try {
            val proxyMethod =
                CtNewMethod.make(body, type)
            type.addMethod(proxyMethod)
        } catch (e: CannotCompileException) {
            throw RuntimeException("Cannot compile " + body, e)
        }
    }

    private fun addGenericMethod(
        body: String,
        type: CtClass,
        returnType: SignatureAttribute.Type,
        vararg parameterTypes: SignatureAttribute.Type
    ) {
        try {
            val proxyMethod =
                CtNewMethod.make(body, type)
            // The signature declares no type parameters and no exceptions, only the given
            // parameter and return types.
            proxyMethod.genericSignature = SignatureAttribute.MethodSignature(null, parameterTypes, returnType, null).encode()
            type.addMethod(proxyMethod)
        } catch (e: CannotCompileException) {
            throw RuntimeException("Cannot compile " + body, e)
        }
    }

    private inline fun <reified T> clz(): String {
        return T::class.java.name
    }

    /**
     * ClassNotFoundException yields null; a class with no loader raises IllegalStateException.
     */
    private fun classOrNull(source: Class<*>, name: String): Class<*>? {
        try {
            return source.classLoader?.loadClass(name)
                ?: throw IllegalStateException("Tried to set object to field of primitive type")
        } catch (e: ClassNotFoundException) {
            return null
        }
    }

    /**
     * Walks up the superclass chain and returns null past the top; for an interface, whose
     * superclass is null, only the interface itself is searched.
     */
    private fun getDeclaredField(source: Class<*>, path: String): Field? {
        var clazz = source
        while (true) {
            try {
                return clazz.getDeclaredField(path)
            } catch (e: NoSuchFieldException) {
                clazz = clazz.superclass ?: return null
            }
        }
    }
}
