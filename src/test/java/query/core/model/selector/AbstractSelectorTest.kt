/*
 * Checks AbstractSelector's defaults through an anonymous subclass that overrides only zetaScale,
 * with a Scale that reports itself supported. The override reaches zetaQuaternaryFacet's scale.
 * Scales and facets left untouched come back unsupported but still carry their ScaleType.
 */
package query.core.model.selector

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import query.core.model.Scale
import query.core.model.ScaleType

class AbstractSelectorTest {
    private val zeta = object : Scale() {
        override fun getType() = ScaleType.zeta()
        override fun isSupported() = true
    }

    private val selector = object : AbstractSelector() {
        override fun zetaScale() = zeta
    }

    @Test
    fun aSubclassKeepsItsOwnScaleAndTheRestReportUnavailableWithTheirType() {
        assertSame(zeta, selector.zetaScale())
        assertSame(zeta, selector.zetaQuaternaryFacet().scale)
        assertTrue(selector.zetaQuaternaryFacet().scale.isSupported)

        val alpha = selector.alphaScale()
        assertFalse(alpha.isSupported)
        assertSame(ScaleType.alpha(), alpha.type)
        val gammaFacet = selector.gammaTertiaryFacet()
        assertFalse(gammaFacet.isSupported)
        // The facet's type prints as its name. Its scale's type is the very instance
        // ScaleType.gamma() returns.
        assertEquals("gammaTertiary", gammaFacet.type.toString())
        assertSame(ScaleType.gamma(), gammaFacet.scale.type)
    }
}
