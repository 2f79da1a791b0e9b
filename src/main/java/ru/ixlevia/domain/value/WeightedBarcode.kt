package ru.ixlevia.domain.value

import ru.ixlevia.domain.DomainError
import ru.ixlevia.domain.DomainResult
import ru.ixlevia.domain.err

/**
 * Чистый парсер весовых штрихкодов по набору шаблонов [WeightedBarcodeTemplate].
 *
 * Структура кода: флаг (префикс) + код товара + значение (вес/стоимость) + контрольная цифра.
 *
 * Порядок проверок:
 *   1) длина, только цифры и префикс шаблона;
 *   2) последняя цифра — mod10 по всем остальным цифрам кода;
 *   3) код товара — как есть;
 *   4) значение — вес в граммах или цена в копейках (по [WeightedValueKind]).
 */
object WeightedBarcode {

    /** Попытаться разобрать [raw] любым из [templates]. `null` — ни один не подошёл. */
    fun parse(raw: String, templates: List<WeightedBarcodeTemplate>): WeightedScan? {
        val code = raw.trim()
        // The first template that parses wins, so list order decides when several fit.
        return templates.firstNotNullOfOrNull { parseWith(code, it) }
    }

    /** Разобрать строго по одному [template]; `null`, если не совпало (длина/флаг/mod10). */
    fun parseWith(raw: String, template: WeightedBarcodeTemplate): WeightedScan? {
        val code = raw.trim()
        // A wrong length or a non-digit returns null, so the next template can be tried.
        if (code.length != template.totalLength || !CheckDigit.isAllDigits(code)) return null
        // Флаг весового/ценового кода — префикс шаблона.
        if (!code.startsWith(template.prefix)) return null
        // mod10 по всем цифрам без проверочной.
        if (CheckDigit.computeMod10(code.dropLast(1)) != code.last() - '0') return null

        // Код товара — как есть.
        val productCode = code.substring(template.productRange.first, template.productRange.last + 1)

        // Значение: вес или цена, в зависимости от [template.valueKind].
        val rawValue = code.substring(template.valueRange.first, template.valueRange.last + 1).toLongOrNull()
            ?: return null
        return when (template.valueKind) {
            // Grams go in as thousandths because a gram is a thousandth of a kilogram, so 350 g
            // becomes Quantity 0.350.
            WeightedValueKind.WEIGHT_GRAMS -> Quantity.ofThousandths(rawValue).getOrNull()
                ?.let { WeightedScan.ByWeight(productCode, it) }
            WeightedValueKind.PRICE_KOPECKS -> Price.ofKopecks(rawValue).getOrNull()
                ?.let { WeightedScan.ByPrice(productCode, it) }
        }
    }

    /**
     * Пересчёт ценового кода в количество.
     *
     * Количество в кг = сумма / цена за кг; результат хранится в Quantity (3 знака).
     * Нулевая цена за кг — деление на ноль → ошибка.
     */
    fun quantityFromPrice(labelPrice: Price, pricePerKilogram: Price): DomainResult<Quantity> =
        if (pricePerKilogram.isZero) {
            // A zero price is reported as NotANumber with the value "0".
            err(DomainError.NotANumber("pricePerKilogram", "0"))
        } else {
            // Integer division truncates: 12345 kopecks at 45000 per kg gives 12345000 / 45000 =
            // 274, which is 0.274 kg.
            Quantity.ofThousandths(labelPrice.kopecks * 1000 / pricePerKilogram.kopecks)
        }
}
