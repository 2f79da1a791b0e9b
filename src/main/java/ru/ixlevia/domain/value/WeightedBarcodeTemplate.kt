package ru.ixlevia.domain.value

/**
 * Шаблон разбора весового/ценового штрихкода: [prefix] (признак), положение кода товара
 * [productRange] и значения [valueRange], вид значения [valueKind] и длина штрихкода [totalLength].
 *
 * Диапазоны указаны в 0-based индексах цифр штрихкода.
 */
data class WeightedBarcodeTemplate(
    val name: String,
    val prefix: String,
    val productRange: IntRange,
    val valueRange: IntRange,
    val valueKind: WeightedValueKind,
    val totalLength: Int = 13,
) {
    init {
        require(prefix.isNotEmpty()) { "признак весового кода не может быть пустым" }
        // With the default length of 13, the highest allowed index is 12.
        require(productRange.first >= 0 && productRange.last < totalLength) {
            "положение кода товара выходит за пределы штрихкода"
        }
        require(valueRange.first >= 0 && valueRange.last < totalLength) {
            "положение значения выходит за пределы штрихкода"
        }
        // Ranges are disjoint when one ends before the other starts, so 2..6 and 7..11 pass, but
        // 2..7 and 7..11 share digit 7.
        require(productRange.last < valueRange.first || valueRange.last < productRange.first) {
            "код товара и значение не должны перекрываться"
        }
    }
}
