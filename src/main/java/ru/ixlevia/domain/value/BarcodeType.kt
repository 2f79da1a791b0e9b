package ru.ixlevia.domain.value

enum class BarcodeType(
    /** Фиксированная длина кода; null — длина любая. */
    val fixedLength: Int?,
    val numericOnly: Boolean,
) {
    /**
     * hasCheckDigit follows numericOnly, so a numeric type without a check digit would need a
     * separate flag.
     */
    EAN8(fixedLength = 8, numericOnly = true),
    EAN13(fixedLength = 13, numericOnly = true),
    GTIN14(fixedLength = 14, numericOnly = true),
    CODE128(fixedLength = null, numericOnly = false),
    QR(fixedLength = null, numericOnly = false),
    DATA_MATRIX(fixedLength = null, numericOnly = false);

    /** Последний символ — контрольная цифра mod-10 всех предыдущих. */
    val hasCheckDigit: Boolean get() = numericOnly
}
