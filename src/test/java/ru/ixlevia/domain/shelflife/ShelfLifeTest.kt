/*
 * Exercises the shelf-life rules against one fixed day, 2026-12-18, with a shared expiry date and
 * production date so each assertion can be checked by hand. Receipt checks return the days left or
 * the first rule that fails. Shipment checks return the expiry date itself. The tests also fix the
 * order in which the receipt rules fire.
 */
package ru.ixlevia.domain.shelflife

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import ru.ixlevia.domain.DomainResult
import ru.ixlevia.domain.document.DocumentType
import ru.ixlevia.domain.value.ExpiryDate

class ShelfLifeTest {

    /**
     * Fails the test at setup with a null assertion if a literal does not parse, so every fixture
     * below is a valid date.
     */
    private fun date(raw: String): ExpiryDate = ExpiryDate.parse(raw).getOrNull()!!

    private val today = date("2026-12-18")
    private val expiry = date("2027-03-01")
    private val produced = date("2026-09-01")

    @Test
    fun `shelf life is checked at receipt and at shipment`() {
        // There are exactly 73 days from today to expiry (13 left in December, then 31, 28 and 1),
        // so a 73-day minimum passes right at the boundary.
        assertEquals(DomainResult.Ok(73), ShelfLife.checkAtReceipt(expiry, today, ShelfLifePolicy(minRemainingDays = 73)))
        // 73 days left of 181 is 40 %.
        assertEquals(DomainResult.Ok(73), ShelfLife.checkAtReceipt(expiry, today, ShelfLifePolicy(minRemainingPercent = 40), produced))
        assertEquals(DomainResult.Ok(expiry), ShelfLife.checkAtShipment(expiry, today))
        // A date counts as expired from the day after expiry, and both dates come back as ISO
        // text.
        assertEquals(ShelfLifeError.Expired("2026-12-17", "2026-12-18"), ShelfLife.checkAtShipment(date("2026-12-17"), today).errorOrNull())
        assertTrue(ShelfLife.applies(DocumentType.PICKING))
        assertFalse(ShelfLife.applies(DocumentType.INVENTORY))
    }

    @Test
    fun `receipt checks run expiry, days, then percent`() {
        val both = ShelfLifePolicy(minRemainingDays = 100, minRemainingPercent = 10)
        assertEquals(ShelfLifeError.Expired("2026-12-17", "2026-12-18"), ShelfLife.checkAtReceipt(date("2026-12-17"), today, both).errorOrNull())
        // An expiry on today itself is not expired and gives 0 days left, and a default policy
        // demands nothing.
        assertEquals(DomainResult.Ok(0), ShelfLife.checkAtReceipt(today, today, ShelfLifePolicy()))
        // No production date is passed, so the percent rule would fail with
        // ProductionDateRequired; getting the days error shows that days are checked before
        // percent.
        assertEquals(ShelfLifeError.TooShortInDays(73, 100), ShelfLife.checkAtReceipt(expiry, today, both).errorOrNull())
    }

    @Test
    fun `percent rule needs a consistent production date and truncates`() {
        val percent = ShelfLifePolicy(minRemainingPercent = 41)
        // 73 of 181 days is 40.33 %, which truncates to 40 and falls one short of 41.
        assertEquals(ShelfLifeError.TooShortInPercent(40, 41), ShelfLife.checkAtReceipt(expiry, today, percent, produced).errorOrNull())
        assertEquals(ShelfLifeError.ProductionDateRequired, ShelfLife.checkAtReceipt(expiry, today, percent).errorOrNull())
        assertEquals(
            ShelfLifeError.ProducedAfterExpiry("2027-03-02", "2027-03-01"),
            ShelfLife.checkAtReceipt(expiry, today, percent, date("2027-03-02")).errorOrNull(),
        )
        // A production date equal to expiry is refused as well, so the span must be at least one
        // day.
        assertEquals(
            ShelfLifeError.ProducedAfterExpiry("2027-03-01", "2027-03-01"),
            ShelfLife.checkAtReceipt(expiry, today, percent, expiry).errorOrNull(),
        )
    }
}
