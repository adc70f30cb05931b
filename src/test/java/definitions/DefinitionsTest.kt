/*
 * Checks how a definition set treats two a_2 entries of the same primary type, which a_2 counts as
 * equal. A plain module must reject the second with DefinitionOverrideException and keep the
 * first. A definition from a module built with overrideAllowed must replace the stored entry and
 * bring its own secondary types.
 */
package definitions

import app.modules.buildModule
import app.modules.registerSubclass
import c8.a_2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.koin.core.error.DefinitionOverrideException

class DefinitionsTest {

    @Test
    fun duplicateNeedsOverrideWhichReplacesStoredEntry() {
        val module = buildModule { }
        val beans = module.beans
        val first = a_2<String>(String::class, module.toOptions(false))
        beans.addDefinition(first)
        assertThrows(DefinitionOverrideException::class.java) {
            // Passing true to toOptions here still has to throw, so only the module-level
            // overrideAllowed flag lets the test's override through.
            beans.addDefinition(a_2<String>(String::class, module.toOptions(true)))
        }
        assertSame(first, beans.single())
        val over = a_2<String>(String::class, buildModule(overrideAllowed = true) { }.toOptions(false))
            .registerSubclass(CharSequence::class).registerSubclass(Comparable::class)
        beans.addDefinition(over)
        assertSame(over, beans.single())
        // h() returns the list stored by i(), expected in the order the two registerSubclass calls
        // were made.
        assertEquals(listOf(CharSequence::class, Comparable::class), beans.single().h())
    }
}
