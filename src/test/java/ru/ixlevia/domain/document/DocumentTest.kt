/*
 * Checks the document rules. DocumentLifecycle allows or refuses status changes, and
 * DocumentRules.validateHeader checks the header fields each document type needs. WriteOffRules
 * sets needs that depend on the write-off reason. Each validator returns a DomainResult carrying
 * only the first rule that fails, so each case below leaves out exactly one required piece.
 */
package ru.ixlevia.domain.document

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import ru.ixlevia.domain.DomainError
import ru.ixlevia.domain.DomainResult
import ru.ixlevia.domain.marking.MarkingKind
import ru.ixlevia.domain.value.ExpiryDate

class DocumentTest {

    /**
     * Test helper. The !! fails the test at once if the date text does not parse.
     */
    private fun date(raw: String): ExpiryDate = ExpiryDate.parse(raw).getOrNull()!!

    @Test
    fun `document status moves only along its lifecycle`() {
        assertEquals(DomainResult.Ok(DocumentStatus.ASSIGNED), DocumentLifecycle.transition(DocumentStatus.DRAFT, DocumentStatus.ASSIGNED))
        // COMPLETED to CANCELLED is refused with an IllegalTransition that names both statuses.
        assertEquals(
            DomainError.IllegalTransition(DocumentStatus.COMPLETED, DocumentStatus.CANCELLED),
            DocumentLifecycle.transition(DocumentStatus.COMPLETED, DocumentStatus.CANCELLED).errorOrNull(),
        )
        // From IN_PROGRESS a document may only be completed or cancelled.
        assertEquals(setOf(DocumentStatus.COMPLETED, DocumentStatus.CANCELLED), DocumentLifecycle.allowedFrom(DocumentStatus.IN_PROGRESS))
        // Every status has an entry, and only terminal ones lead nowhere.
        for (status in DocumentStatus.entries) {
            assertEquals(status.isTerminal, DocumentLifecycle.allowedFrom(status).isEmpty(), status.name)
        }
    }

    @Test
    fun `header rules and type parse`() {
        assertEquals(DocumentType.WRITE_OFF, DocumentType.parse(" write_off "))
        assertNull(DocumentType.parse("x"))
        // A receipt needs no source, reason or destination. A movement from WH1 to wh1 passes, so
        // that destination counts as differing from the warehouse.
        assertEquals(DomainResult.Ok(Unit), DocumentRules.validateHeader(DocumentType.RECEIPT, null, null, "WH1", null))
        assertEquals(
            DomainResult.Ok(Unit),
            DocumentRules.validateHeader(DocumentType.MOVEMENT, null, null, "WH1", "wh1"),
        )
    }

    @Test
    fun `header checks run in order`() {
        // The warehouse is fixed at WH1, and the defaults leave out whatever is not under test.
        // The helper returns the error, or null when the header is valid.
        fun header(type: DocumentType, source: String? = null, reason: String? = null, destination: String? = null, price: Long? = null) =
            DocumentRules.validateHeader(type, source, reason, "WH1", destination, price).errorOrNull()

        // A missing price is reported with empty text and a zero price with "0", so zero is
        // refused too, while 100 passes.
        assertEquals(DocumentRuleError.PriceRequired(""), header(DocumentType.REVALUATION))
        assertEquals(DocumentRuleError.PriceRequired("0"), header(DocumentType.REVALUATION, price = 0))
        assertNull(header(DocumentType.REVALUATION, price = 100))
        assertEquals(DocumentRuleError.SourceReferenceRequired(DocumentType.RETURN_TO_SUPPLIER), header(DocumentType.RETURN_TO_SUPPLIER))
        // A reason of only blanks counts as missing. The source INV-1 is given so that only the
        // reason fails.
        assertEquals(DocumentRuleError.ReasonRequired(DocumentType.RETURN_FROM_CUSTOMER), header(DocumentType.RETURN_FROM_CUSTOMER, source = "INV-1", reason = " "))
        assertEquals(DocumentRuleError.DestinationRequired, header(DocumentType.MOVEMENT))
        // A movement needs a destination, and a destination equal to the document's warehouse is
        // refused.
        assertEquals(DocumentRuleError.SameWarehouse, header(DocumentType.MOVEMENT, destination = "WH1"))
    }

    @Test
    fun `write-off is validated with its reason's needs`() {
        val today = date("2026-12-18")
        // The reason text is parsed trimmed and ignoring case. EXPIRY passes with an expiry of
        // 2026-12-01, which is before today's 2026-12-18.
        assertEquals(DomainResult.Ok(WriteOffReason.EXPIRY), WriteOffRules.validate(WriteOffReason.parse(" expiry "), null, date("2026-12-01"), today))
        // DAMAGE needs no comment, and the date arguments have defaults, so they can be left out.
        assertEquals(DomainResult.Ok(WriteOffReason.DAMAGE), WriteOffRules.validate(WriteOffReason.DAMAGE, null))
        // markingKind takes no arguments, so every write-off uses WITHDRAW_LOSS.
        assertEquals(MarkingKind.WITHDRAW_LOSS, WriteOffRules.markingKind())
        assertTrue(WriteOffRules.requiresInvestigation(WriteOffReason.SHORTAGE))
        assertFalse(WriteOffRules.requiresInvestigation(WriteOffReason.DAMAGE))
    }

    @Test
    fun `write-off reports the first missing piece`() {
        val future = date("2026-12-31")
        val today = date("2026-12-18")
        // A missing reason is reported first, even when a comment is given. OTHER needs a comment
        // that is not blank, and EXPIRY needs an expiry date.
        assertEquals(WriteOffError.ReasonRequired, WriteOffRules.validate(null, "x").errorOrNull())
        assertEquals(WriteOffError.CommentRequired, WriteOffRules.validate(WriteOffReason.OTHER, " ").errorOrNull())
        assertEquals(WriteOffError.ExpiryRequired, WriteOffRules.validate(WriteOffReason.EXPIRY, null, null, today).errorOrNull())
        // When today is given, an expiry of 2026-12-31 after 2026-12-18 is refused. The error
        // carries both dates as ISO text.
        assertEquals(
            WriteOffError.NotExpiredYet("2026-12-31", "2026-12-18"),
            WriteOffRules.validate(WriteOffReason.EXPIRY, null, future, today).errorOrNull(),
        )
        // Without today the date is not compared.
        assertTrue(WriteOffRules.validate(WriteOffReason.EXPIRY, null, future).isOk)
    }
}
