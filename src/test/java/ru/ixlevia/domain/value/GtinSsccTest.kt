/*
 * Covers the fourteen-digit GTIN and the eighteen-digit SSCC. The tests check strict parsing and
 * padding a shorter code up to a GTIN. They also check building an SSCC from its payload by
 * appending the check digit, and the order in which bad input is refused.
 */
package ru.ixlevia.domain.value

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import ru.ixlevia.domain.DomainError

class GtinSsccTest {

    @Test
    fun `GTIN parses strictly and pads a shorter code`() {
        val gtin = Gtin.parse(" 04006381333931 ").getOrNull()!!
        assertEquals("04006381333931", gtin.value)
        // The payload is the first thirteen digits, and the check digit is the last one.
        assertEquals("0400638133393", gtin.payload)
        assertEquals(1, gtin.checkDigit)
        // A shorter code is left-padded with zeros to fourteen digits, so an EAN-13 and its
        // GTIN-14 give equal values.
        assertEquals(gtin, Gtin.fromShorterCode("4006381333931").getOrNull())
        assertEquals("00000012345670", Gtin.fromShorterCode("12345670").getOrNull()?.value)
    }

    @Test
    fun `GTIN checks run in order`() {
        assertEquals(DomainError.EmptyValue("gtin"), Gtin.parse(" ").errorOrNull())
        // A non-digit is reported before the wrong length.
        assertEquals(DomainError.NotANumber("gtin", "12AB"), Gtin.parse("12AB").errorOrNull())
        // The expected length comes first, then the actual length.
        assertEquals(DomainError.WrongLength("gtin", 14, 3), Gtin.parse("123").errorOrNull())
        // The computed digit comes first, then the digit found.
        assertEquals(DomainError.BadCheckDigit("04006381333932", 1, 2), Gtin.parse("04006381333932").errorOrNull())
        assertEquals(DomainError.NotANumber("gtin", "x"), Gtin.fromShorterCode("x").errorOrNull())
        assertEquals(DomainError.WrongLength("gtin", 14, 15), Gtin.fromShorterCode("123456789012345").errorOrNull())
        // The check digit is verified after padding, and the error carries the padded code.
        assertEquals(DomainError.BadCheckDigit("00004006381339", 0, 9), Gtin.fromShorterCode("4006381339").errorOrNull())
    }

    @Test
    fun `SSCC parses with or without AI 00 and is built from a payload`() {
        val sscc = Sscc.parse("004600000000000019").getOrNull()!!
        // A twenty-digit form that starts with 00 has that prefix dropped, and surrounding spaces
        // are trimmed.
        assertEquals(sscc, Sscc.parse(" 00004600000000000019 ").getOrNull())
        // The seventeen-digit payload gets its check digit, 9, appended.
        assertEquals(sscc, Sscc.ofPayload("00460000000000001").getOrNull())
        assertEquals("004600000000000019", sscc.value)
    }

    @Test
    fun `SSCC refuses bad forms and check digits`() {
        // Non-digits of the right length are reported as a length error.
        assertEquals(DomainError.WrongLength("sscc", 18, 18), Sscc.parse("00460000000000001X").errorOrNull())
        // Twenty digits that do not start with 00 are refused as the wrong length.
        assertEquals(DomainError.WrongLength("sscc", 18, 20), Sscc.parse("11004600000000000019").errorOrNull())
        assertEquals(DomainError.BadCheckDigit("004600000000000018", 9, 8), Sscc.parse("004600000000000018").errorOrNull())
        assertEquals(DomainError.WrongLength("sscc", 17, 3), Sscc.ofPayload("123").errorOrNull())
    }
}
