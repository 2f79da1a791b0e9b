/*
 * Covers the expiry date value. It parses ISO text and the six-digit GS1 form, with or without a
 * leading 17. The tests also cover day counts across leap years and the rule that a date is still
 * valid on the day itself.
 */
package ru.ixlevia.domain.value

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import ru.ixlevia.domain.DomainError

class ExpiryDateTest {

    private fun date(raw: String): ExpiryDate = ExpiryDate.parse(raw).getOrNull()!!

    @Test
    fun `parses ISO and GS1 forms, counts days and tells expiry`() {
        val expiry = date(" 2025-12-31 ")
        // An eight-digit form is read only when it starts with 17; 20251231 is refused further
        // down.
        assertEquals(expiry, date("17251231"))
        assertEquals(expiry, date("251231"))
        assertEquals(31, expiry.day)
        // 2025 is not a leap year, so this span is 365 days.
        assertEquals(365, expiry.daysFrom(date("2024-12-31")))
        assertFalse(expiry.isExpiredOn(date("2025-12-31")))
        assertTrue(expiry.isExpiredOn(date("2026-01-01")))
    }

    @Test
    fun `GS1 years 70 to 99 fall in the 1900s`() {
        assertEquals("1970-01-01", date("700101").iso)
        assertEquals("2069-12-31", date("691231").iso)
        assertEquals(0, date("1970-01-01").epochDay())
    }

    @Test
    fun `day counts follow the leap year rules`() {
        assertEquals(2, date("2024-03-01").daysFrom(date("2024-02-28")))
        assertEquals(1, date("2023-03-01").daysFrom(date("2023-02-28")))
        assertEquals(2, date("2000-03-01").daysFrom(date("2000-02-28")))
        // 240229 is accepted because 2024 is a leap year, while 250229 is refused.
        assertEquals(1, date("2024-03-01").daysFrom(date("240229")))
        // 1900 is divisible by 100 but not by 400, so it has no February 29; 2000 does.
        assertEquals(1, date("1900-03-01").daysFrom(date("1900-02-28")))
        assertEquals(20805, date("2026-12-18").epochDay())
        // daysFrom is this date minus the argument, so it is negative when the argument is later.
        assertEquals(-1, date("2025-01-01").daysFrom(date("2025-01-02")))
    }

    @Test
    fun `malformed dates are refused`() {
        assertEquals(DomainError.EmptyValue("expiry"), ExpiryDate.parse(" ").errorOrNull())
        // Impossible days, such as April 31 or day 00, are refused with the same IllegalCharacters
        // error as bad formats, and the error carries the raw text.
        for (raw in listOf("2025-13-01", "251300", "250100", "20251231", "2025/12/31", "2025-04-31", "250229", "1900-02-29")) {
            assertEquals(DomainError.IllegalCharacters("expiry", raw), ExpiryDate.parse(raw).errorOrNull(), raw)
        }
    }
}
