/*
 * Checks startKoin and GlobalContext through one start. Nothing is available before it, and the
 * declaration runs once and builds createdAtStart singles eagerly. A second start throws without
 * running its declaration or replacing the instance.
 */
package app.koin.global

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.error.KoinAppAlreadyStartedException
import org.koin.dsl.module

class GlobalContextTest {

    @Test
    fun startsOnceWithEagerInstancesAndRefusesASecondStart() {
        // Passes only if nothing earlier in the same process started the global context.
        assertThrows(IllegalStateException::class.java) { GlobalContext.get() }
        var created = false
        var declarations = 0
        val first = startKoin {
            declarations++
            it.modules(module { single(createdAtStart = true) { created = true; "x" } })
        }
        assertTrue(created)
        assertSame(first.koin, GlobalContext.get())
        assertEquals("x", GlobalContext.get().get<String>())
        assertThrows(KoinAppAlreadyStartedException::class.java) { startKoin { declarations++ } }
        assertEquals(1, declarations)
        assertSame(first.koin, GlobalContext.get())
    }
}
