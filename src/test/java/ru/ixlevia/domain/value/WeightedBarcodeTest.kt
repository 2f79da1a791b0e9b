/*
 * Covers reading in-store weighted and priced EAN-13 codes through templates. Each template gives
 * a prefix, the digit ranges of the item code and the value, and whether the value is grams or
 * kopecks. The first template in the list that fits wins, and a code that fits none gives null.
 */
package ru.ixlevia.domain.value

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import ru.ixlevia.domain.DomainError

class WeightedBarcodeTest {

    /**
     * Digits 2..6 hold the item code, and digits 7..11 hold the value.
     */
    private val weight = WeightedBarcodeTemplate("weight", "22", 2..6, 7..11, WeightedValueKind.WEIGHT_GRAMS)
    private val price = WeightedBarcodeTemplate("price", "23", 2..6, 7..11, WeightedValueKind.PRICE_KOPECKS)

    @Test
    fun `weighted and priced barcodes parse by templates`() {
        val templates = listOf(price, weight)
        // 00350 grams becomes 0.35, so one gram maps to one thousandth.
        assertEquals(
            WeightedScan.ByWeight("12345", Quantity.parse("0.35").getOrNull()!!),
            WeightedBarcode.parse(" 2212345003501 ", templates),
        )
        // The price template is listed first but its prefix 23 does not fit, so the code falls
        // through to the weight template.
        assertEquals(
            WeightedScan.ByPrice("12345", Price.parse("123.45").getOrNull()!!),
            WeightedBarcode.parse("2312345123459", templates),
        )
    }

    @Test
    fun `a code that fits no template gives null and list order decides`() {
        // A wrong check digit fits no template.
        assertNull(WeightedBarcode.parse("2212345003502", listOf(weight)))
        assertNull(WeightedBarcode.parse("2312345123459", listOf(weight)))
        // Twelve digits fit no template either.
        assertNull(WeightedBarcode.parse("221234500350", listOf(weight)))
        // The prefix 2 also matches 22, so when listed first it reads the weight code as a price
        // of 350 kopecks.
        val anyTwo = WeightedBarcodeTemplate("any", "2", 2..6, 7..11, WeightedValueKind.PRICE_KOPECKS)
        assertEquals(
            WeightedScan.ByPrice("12345", Price.ofKopecks(350).getOrNull()!!),
            WeightedBarcode.parse("2212345003501", listOf(anyTwo, weight)),
        )
    }

    @Test
    fun `quantity from a price code truncates and refuses a zero price`() {
        val label = Price.parse("123.45").getOrNull()!!
        // 123.45 / 450 = 0.27433, which truncates to 0.274.
        assertEquals(
            Quantity.parse("0.274").getOrNull(),
            WeightedBarcode.quantityFromPrice(label, Price.parse("450").getOrNull()!!).getOrNull(),
        )
        // A zero price per kilogram is refused with NotANumber.
        assertEquals(
            DomainError.NotANumber("pricePerKilogram", "0"),
            WeightedBarcode.quantityFromPrice(label, Price.ZERO).errorOrNull(),
        )
    }
}
