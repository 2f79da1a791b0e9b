/*
 * Covers parsing a barcode by its declared type, detecting the type of a raw scan, the mod-10
 * check digit, and internal EAN-13 codes built from a reserved prefix plus a serial. Each failing
 * case asserts the exact error value. This fixes both the fields each error carries and which
 * check wins when several would fail.
 */
package ru.ixlevia.domain.value

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import ru.ixlevia.domain.DomainError
import ru.ixlevia.domain.DomainResult

class BarcodeTest {

    @Test
    fun `validates a barcode of a given type and detects a scan's type`() {
        // Surrounding spaces are trimmed, and the text form is the type name, a colon and the
        // digits.
        assertEquals("EAN8:12345670", Barcode.of(BarcodeType.EAN8, " 12345670 ").getOrNull().toString())
        // Detection goes by digit count: 13 digits read as EAN-13 and 14 digits as GTIN-14.
        assertEquals(BarcodeType.EAN13, Barcode.detect("4006381333931").getOrNull()?.type)
        assertEquals(BarcodeType.GTIN14, Barcode.detect("04006381333931").getOrNull()?.type)
        // 12 digits and anything with a letter go to CODE128, where no check digit is verified.
        assertEquals(BarcodeType.CODE128, Barcode.detect("123456789012").getOrNull()?.type)
        assertEquals(BarcodeType.CODE128, Barcode.detect("ABC-1").getOrNull()?.type)
    }

    @Test
    fun `checks run in order and each reports its own error`() {
        assertEquals(DomainError.EmptyValue("barcode"), Barcode.of(BarcodeType.EAN13, "  ").errorOrNull())
        // The 256-character limit holds even for CODE128, which has no fixed length.
        assertEquals(
            DomainError.ValueTooLong("barcode", 256, 257),
            Barcode.of(BarcodeType.CODE128, "x".repeat(257)).errorOrNull(),
        )
        // Digits are checked before length.
        assertEquals(DomainError.NotANumber("barcode", "12345A"), Barcode.of(BarcodeType.EAN13, "12345A").errorOrNull())
        // WrongLength carries the expected length first, then the actual length.
        assertEquals(DomainError.WrongLength("barcode", 13, 8), Barcode.of(BarcodeType.EAN13, "12345670").errorOrNull())
        // BadCheckDigit carries the code, then the computed digit, then the digit found.
        assertEquals(DomainError.BadCheckDigit("12345671", 0, 1), Barcode.of(BarcodeType.EAN8, "12345671").errorOrNull())
        assertTrue(Barcode.of(BarcodeType.QR, "any text").isOk)
    }

    @Test
    fun `mod-10 check digit weighs 3 from the right`() {
        // Weighting from the right gives 5·3 + 4 + 3·3 + 2 + 1·3 = 33, and 10 − 3 gives 7.
        assertEquals(7, CheckDigit.computeMod10("12345"))
        assertEquals(1, CheckDigit.computeMod10("400638133393"))
        // A sum ending in 0 gives 0, not 10.
        assertEquals(0, CheckDigit.computeMod10("1234567"))
        assertFalse(CheckDigit.isAllDigits(""))
    }

    @Test
    fun `internal EAN-13 is generated under a reserved prefix`() {
        // The serial is zero-padded to ten digits after the prefix. The check digit of
        // 200000000042 (weighted sum 12) is 8, and it is appended.
        val code = InternalBarcode.generate("20", 42)
        assertEquals(DomainResult.Ok(Barcode.of(BarcodeType.EAN13, "2000000000428").getOrNull()), code)
        // Thirteen digits, less two for the prefix and one for the check digit, leave ten digits
        // for the serial.
        assertEquals(10_000_000_000L, InternalBarcode.capacity("20"))
        // isInternal trims its input and needs all thirteen digits plus the prefix, so a 12-digit
        // code or a code with another prefix does not count.
        assertTrue(InternalBarcode.isInternal(" 2000000000428 ", "20"))
        assertFalse(InternalBarcode.isInternal("200000000042", "20"))
        assertFalse(InternalBarcode.isInternal("4006381333931", "20"))
    }

    @Test
    fun `internal prefix and serial are refused in order`() {
        // Reservation is checked before collision.
        assertEquals(InternalCodeError.PrefixNotReserved("30"), InternalBarcode.validatePrefix("30", setOf("30")).errorOrNull())
        assertEquals(
            InternalCodeError.PrefixCollision("21", "весовой товар"),
            InternalBarcode.generate("21", 1, weightedPrefixes = setOf("21")).errorOrNull(),
        )
        assertEquals(DomainError.NegativeQuantity("-1"), InternalBarcode.generate("20", -1).errorOrNull())
        // A serial equal to the capacity no longer fits in ten digits. The error carries the
        // serial, then the capacity.
        assertEquals(
            InternalCodeError.SerialOverflow(10_000_000_000L, 10_000_000_000L),
            InternalBarcode.generate("20", 10_000_000_000L).errorOrNull(),
        )
        // The largest serial still fits, and a leading zero in the prefix is kept.
        assertEquals("0299999999994", InternalBarcode.generate("02", 9_999_999_999L).getOrNull()?.value)
    }
}
