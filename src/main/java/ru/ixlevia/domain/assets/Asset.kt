package ru.ixlevia.domain.assets

/**
 * Объект основных средств: инвентарный номер, наименование
 * и ответственный за сохранность.
 */
data class Asset(
    val inventoryNumber: String,
    val name: String,
    val custodianId: String,
) {
    /**
     * A blank number or custodian throws IllegalArgumentException, so no Asset exists without
     * either.
     */
    init {
        require(inventoryNumber.isNotBlank()) { "инвентарный номер обязателен" }
        require(custodianId.isNotBlank()) { "имущество без ответственного не бывает" }
    }
}
