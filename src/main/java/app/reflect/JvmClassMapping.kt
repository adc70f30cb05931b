/*
 * Converts between Kotlin KClass and Java Class objects. It either casts to the Kotlin runtime's
 * ClassReference and reads the wrapped jClass, or asks Reflection to build a KClass. Both KClass
 * extensions assume the receiver is a ClassReference and throw ClassCastException otherwise.
 */
package app.reflect

import kotlin.jvm.internal.ClassReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KClass

inline fun <T : Any> KClass<T>.toJavaClass(): Class<T> {
    return (this as ClassReference).jClass as Class<T>
}

// Primitive classes are mapped to their boxed counterparts, anything else is returned unchanged
inline fun <T : Any> KClass<T>.toJavaObjectType(): Class<T> {
    val c = (this as ClassReference).jClass
    // Non-primitive classes such as String return at once; Int::class wraps the primitive int, so
    // it continues and becomes java.lang.Integer.
    if (!c.isPrimitive) return c as Class<T>
    val name = c.name
    @Suppress("IMPLICIT_CAST_TO_ANY")
    val ret: Class<*> = when (name) {
        "boolean" -> Boolean::class.javaObjectType
        "char" -> Char::class.javaObjectType
        "byte" -> Byte::class.javaObjectType
        "short" -> Short::class.javaObjectType
        "int" -> Int::class.javaObjectType
        "float" -> Float::class.javaObjectType
        "long" -> Long::class.javaObjectType
        "double" -> Double::class.javaObjectType
        "void" -> Void::class.java
        else -> c
    }

    return ret as Class<T>
}

inline fun <T : Any> Class<T>.toKotlinClass(): KClass<T> {
    return Reflection.getOrCreateKotlinClass(this) as KClass<T>
}
