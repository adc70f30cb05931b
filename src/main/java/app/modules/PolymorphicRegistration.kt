/*
 * Passes h() plus the given class to i, then returns this.
 */
package app.modules

import c8.a_2
import kotlin.reflect.KClass

fun <T> a_2<T>.registerSubclass(clazz: KClass<*>): a_2<T> {
    i(h() + clazz)
    return this
}
