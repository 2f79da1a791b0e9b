/*
 * Classifies document kinds by their stock effect and derives per-kind rules from them: header
 * requirements, whether planned lines are needed, and plan-versus-fact reconciliation. The effect
 * flags compare stockEffect, while the requirement flags list kinds explicitly, so a new kind must
 * be checked against both.
 */
package ru.ixlevia.domain.document

/** Вид документа и его эффект на остаток. */
enum class DocumentType(val stockEffect: StockEffect) {
    INVENTORY(StockEffect.SETS),

    RECEIPT(StockEffect.INCREASES),

    PLACEMENT(StockEffect.INCREASES),

    PICKING(StockEffect.DECREASES),
    SHIPMENT(StockEffect.DECREASES),

    MOVEMENT(StockEffect.TRANSFERS),

    RETURN_FROM_CUSTOMER(StockEffect.INCREASES),

    RETURN_TO_SUPPLIER(StockEffect.DECREASES),

    REVALUATION(StockEffect.NONE),

    WRITE_OFF(StockEffect.DECREASES);

    val increasesStock: Boolean get() = stockEffect == StockEffect.INCREASES
    val decreasesStock: Boolean get() = stockEffect == StockEffect.DECREASES
    val setsStock: Boolean get() = stockEffect == StockEffect.SETS
    val transfersStock: Boolean get() = stockEffect == StockEffect.TRANSFERS
    /**
     * True for every kind except REVALUATION, the only one with NONE.
     */
    val affectsStock: Boolean get() = stockEffect != StockEffect.NONE

    val requiresSourceReference: Boolean
        get() = this == RETURN_FROM_CUSTOMER || this == RETURN_TO_SUPPLIER

    val requiresReason: Boolean
        get() = this == RETURN_FROM_CUSTOMER || this == RETURN_TO_SUPPLIER || this == WRITE_OFF

    val requiresPlannedLines: Boolean
        get() = this == PICKING || this == SHIPMENT || this == MOVEMENT || this == RETURN_TO_SUPPLIER ||
            this == WRITE_OFF

    val reconcilesPlanAgainstFact: Boolean
        get() = this != REVALUATION

    /**
     * parse normalizes only its input, so " receipt " yields RECEIPT, and an unknown name yields
     * null.
     */
    companion object {
        /** Вид по имени, без учёта регистра и пробелов по краям; null, если такого нет. */
        fun parse(raw: String): DocumentType? =
            entries.find { it.name == raw.trim().uppercase() }
    }
}
