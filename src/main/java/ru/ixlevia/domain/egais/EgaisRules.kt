package ru.ixlevia.domain.egais

import ru.ixlevia.domain.DomainResult
import ru.ixlevia.domain.document.DocumentType
import ru.ixlevia.domain.err
import ru.ixlevia.domain.ok

/**
 * EGAIS rules.
 */
object EgaisRules {
    /**
     * Which document types carry marking codes.
     */
    fun involvesMarks(type: DocumentType): Boolean = when (type) {
        // There is no else branch, so adding a DocumentType breaks compilation until it is listed
        // here.
        DocumentType.RECEIPT,
        DocumentType.SHIPMENT,
        DocumentType.RETURN_FROM_CUSTOMER,
        DocumentType.RETURN_TO_SUPPLIER,
        DocumentType.INVENTORY,
        DocumentType.WRITE_OFF,
        -> true

        DocumentType.MOVEMENT, DocumentType.PLACEMENT, DocumentType.PICKING,
        DocumentType.REVALUATION,
        -> false
    }

    /**
     * Accepts one mark while scanning an incoming waybill.
     *
     * Rejects a duplicate ([EgaisError.DuplicateMark]), an empty expected
     * waybill in [AcceptanceMode.FULL] ([EgaisError.EmptyWaybill]), and a mark
     * that is not on a non-empty waybill ([EgaisError.MarkNotInWaybill]).
     * [AcceptanceMode.BY_DOCUMENT] does not reconcile.
     */
    fun acceptMark(
        mark: AlcoholMark,
        expected: Set<String>,
        alreadyScanned: Set<String>,
        mode: AcceptanceMode = AcceptanceMode.FULL,
    ): DomainResult<AlcoholMark> = when {
        // This check comes first, so a repeated scan is reported as DuplicateMark in every mode,
        // even on an empty waybill.
        mark.value in alreadyScanned -> err(EgaisError.DuplicateMark(mark.value))

        mode == AcceptanceMode.FULL && expected.isEmpty() ->
            err(EgaisError.EmptyWaybill)

        // In SELECTIVE mode an empty waybill accepts any mark, while a non-empty one still limits
        // marks to its list.
        mode != AcceptanceMode.BY_DOCUMENT &&
            expected.isNotEmpty() && mark.value !in expected ->
            err(EgaisError.MarkNotInWaybill(mark.value))

        else -> ok(mark)
    }

    /**
     * Full reconciliation of the scanned set against the expected one.
     */
    fun reconcile(
        expected: Set<String>,
        scanned: Set<String>,
    ): WaybillReconciliation = WaybillReconciliation(
        matched = expected intersect scanned,
        missing = expected - scanned,
        unexpected = scanned - expected,
    )

    /**
     * Checks that the chosen [outcome] fits the [reconciliation].
     */
    fun validateOutcome(
        reconciliation: WaybillReconciliation,
        outcome: WaybillOutcome,
    ): DomainResult<WaybillOutcome> = when {
        // ACCEPT and REJECT always pass. Only partial acceptance of a complete reconciliation is
        // refused.
        outcome == WaybillOutcome.ACCEPT_PARTIAL && reconciliation.isComplete ->
            err(EgaisError.NothingToAcceptPartially)

        else -> ok(outcome)
    }

    /**
     * [WaybillOutcome] suggested for the full waybill.
     */
    fun suggestOutcome(reconciliation: WaybillReconciliation): WaybillOutcome = when {
        // This is checked before matched, so ACCEPT is suggested whenever isComplete holds, even
        // if matched is empty.
        reconciliation.isComplete -> WaybillOutcome.ACCEPT
        reconciliation.matched.isEmpty() -> WaybillOutcome.REJECT
        else -> WaybillOutcome.ACCEPT_PARTIAL
    }
}
