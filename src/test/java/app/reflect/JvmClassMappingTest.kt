/*
 * Checks that toJavaObjectType maps the primitive int class to Integer and leaves String
 * unchanged.
 */
package app.reflect

import org.junit.Assert.assertEquals
import org.junit.Test

class JvmClassMappingTest {

    @Test
    fun primitiveMapsToBoxedTypeOthersUnchanged() {
        assertEquals("java.lang.Integer", Int::class.javaPrimitiveType!!.kotlin.toJavaObjectType().name)
        assertEquals(String::class.java, String::class.toJavaObjectType())
    }
}
