package ru.ixlevia.domain.assets

/** Имущество, числящееся за другим ответственным. */
data class ForeignAsset(val inventoryNumber: String, val custodianId: String)
