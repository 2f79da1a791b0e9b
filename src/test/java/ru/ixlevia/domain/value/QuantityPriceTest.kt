/*
 * Covers the fixed-point amounts: quantities are held as thousandths in a Long and prices as
 * kopecks. Parsing checks run in a fixed order: empty, leading minus, number form, decimals, then
 * range. Arithmetic returns a result instead of overflowing. The difference of two quantities is a
 * signed QuantityDelta.
 */
package ru.ixlevia.domain.value

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import ru.ixlevia.domain.DomainError

class QuantityPriceTest {

    private fun q(raw: String): Quantity = Quantity.parse(raw).getOrNull()!!

    @Test
    fun `quantities parse, add and give a signed delta`() {
        // 0.35 is stored as 350 thousandths.
        assertEquals(350L, q(" 0.35 ").thousandths)
        assertEquals("3.005", q("3.005").toString())
        assertEquals(q("17"), Quantity.ofUnits(17).getOrNull())
        // Addition returns a result because the sum may leave the Long range.
        assertEquals(q("3.75"), (q("1.5") + q("2.25")).getOrNull())

        // delta is this quantity minus the argument: 3 − 5 = −2, which is a shortage.
        val short = q("3").delta(q("5"))
        assertTrue(short.isShortage)
        assertEquals("-2", short.toString())
        assertEquals(q("2"), short.magnitude())
        assertTrue(q("5").delta(q("3")).isSurplus)
        // A surplus prints with a plus sign.
        assertEquals("+2", q("5").delta(q("3")).toString())
        assertEquals(QuantityDelta.ZERO, q("5").delta(q("5")))
    }

    @Test
    fun `quantity errors come in order`() {
        assertEquals(DomainError.EmptyValue("quantity"), Quantity.parse("").errorOrNull())
        // A leading minus is a negative quantity even when the rest is not a number.
        assertEquals(DomainError.NegativeQuantity("-abc"), Quantity.parse("-abc").errorOrNull())
        // For quantities, only a dot with digits on both sides counts as a decimal separator; a
        // comma is refused, unlike for prices.
        for (raw in listOf("1.2.3", "1,5", ".5", "1.x")) {
            assertEquals(DomainError.NotANumber("quantity", raw), Quantity.parse(raw).errorOrNull(), raw)
        }
        // The error carries the raw text and the three decimals allowed.
        assertEquals(DomainError.TooManyDecimals("1.2345", 3), Quantity.parse("1.2345").errorOrNull())
        // 9223372036854776 × 1000 exceeds Long.MAX_VALUE (9223372036854775807), so the error
        // carries the units and the scale.
        assertEquals(
            DomainError.QuantityOverflow(9223372036854776, 1000),
            Quantity.parse("9223372036854776").errorOrNull(),
        )
        // Twenty digits do not fit a Long even before scaling, and this case is reported with 0 as
        // the value.
        assertEquals(DomainError.QuantityOverflow(0, 1000), Quantity.parse("99999999999999999999").errorOrNull())
        // The largest quantity that can be stored is Long.MAX_VALUE thousandths.
        assertEquals(q("9223372036854775.807"), Quantity.ofThousandths(Long.MAX_VALUE).getOrNull())
    }

    @Test
    fun `quantity arithmetic guards its range`() {
        val max = Quantity.ofThousandths(Long.MAX_VALUE).getOrNull()!!
        assertEquals(DomainError.QuantityOverflow(Long.MAX_VALUE, 1000), (max + Quantity.ONE).errorOrNull())
        assertEquals(DomainError.NegativeQuantity("-1"), Quantity.ofUnits(-1).errorOrNull())
        // Units are checked against Long.MAX_VALUE / 1000 before scaling.
        assertEquals(
            DomainError.QuantityOverflow(Long.MAX_VALUE / 1000 + 1, 1000),
            Quantity.ofUnits(Long.MAX_VALUE / 1000 + 1).errorOrNull(),
        )
        assertEquals(Quantity.ZERO, QuantityDelta.ofThousandths(Long.MIN_VALUE).magnitude())
    }

    @Test
    fun `prices parse with comma or dot and print in roubles`() {
        // Prices are kept in kopecks: 123,45 becomes 12345, and a comma works as the separator.
        assertEquals(12345L, Price.parse("123,45").getOrNull()?.kopecks)
        // Inner spaces are removed, and the output uses a comma with two decimals.
        assertEquals("1234,50", Price.parse(" 1 234.5 ").getOrNull().toString())
        assertEquals("0,07", Price.ofKopecks(7).getOrNull().toString())
        // Whole roubles print without decimals.
        assertEquals("5", Price.ofKopecks(500).getOrNull().toString())
    }

    @Test
    fun `price errors come in order`() {
        assertEquals(DomainError.EmptyValue("price"), Price.parse(" ").errorOrNull())
        // Any leading minus is refused, even on zero.
        assertEquals(DomainError.NegativeQuantity("-0"), Price.parse("-0").errorOrNull())
        for (raw in listOf("1.2.3", "1.x", "a")) {
            assertEquals(DomainError.NotANumber("price", raw), Price.parse(raw).errorOrNull(), raw)
        }
        // Prices allow two decimals, so a third one is refused.
        assertEquals(DomainError.TooManyDecimals("1.234", 2), Price.parse("1.234").errorOrNull())
        // 92233720368547759 × 100 exceeds Long.MAX_VALUE.
        assertEquals(
            DomainError.QuantityOverflow(92233720368547759, 100),
            Price.parse("92233720368547759").errorOrNull(),
        )
        assertEquals(DomainError.NegativeQuantity("-1"), Price.ofKopecks(-1).errorOrNull())
    }
}
