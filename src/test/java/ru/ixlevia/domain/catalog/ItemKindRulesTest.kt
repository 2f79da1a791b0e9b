/*
 * Checks ItemKind.parse and ItemKindRules. isAllowed decides whether an item kind may appear in a
 * document type. validate returns the kind as Ok or a NotAllowedInDocument error naming both kind
 * and type. requiresRegulatoryCode decides whether such lines need a regulatory code.
 */
package ru.ixlevia.domain.catalog

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import ru.ixlevia.domain.DomainResult
import ru.ixlevia.domain.document.DocumentType

class ItemKindRulesTest {

    @Test
    fun `item kind parses and is checked against a document type`() {
        // Parsing trims the text and ignores case. Text that is not an enum name gives null, not
        // an error.
        assertEquals(ItemKind.GOODS, ItemKind.parse(" goods "))
        assertNull(ItemKind.parse("товар"))
        assertEquals(DomainResult.Ok(ItemKind.GOODS), ItemKindRules.validate(ItemKind.GOODS, DocumentType.RECEIPT))
        assertEquals(
            ItemKindError.NotAllowedInDocument(ItemKind.SERVICE, DocumentType.INVENTORY),
            ItemKindRules.validate(ItemKind.SERVICE, DocumentType.INVENTORY).errorOrNull(),
        )
        assertTrue(ItemKindRules.requiresRegulatoryCode(ItemKind.GOODS, DocumentType.SHIPMENT))
    }

    @Test
    fun `a service is allowed only where no stock moves`() {
        // A service is refused in receipt and write-off documents but allowed in a shipment, and a
        // container may appear in an inventory.
        assertFalse(ItemKindRules.isAllowed(ItemKind.SERVICE, DocumentType.RECEIPT))
        assertFalse(ItemKindRules.isAllowed(ItemKind.SERVICE, DocumentType.WRITE_OFF))
        assertTrue(ItemKindRules.isAllowed(ItemKind.SERVICE, DocumentType.SHIPMENT))
        assertTrue(ItemKindRules.isAllowed(ItemKind.CONTAINER, DocumentType.INVENTORY))
    }

    @Test
    fun `a regulatory code needs both a regulated kind and a marking document`() {
        // Goods need a code in a shipment but not in a movement, and a container needs none even
        // in a receipt, so both the kind and the document type must qualify.
        assertFalse(ItemKindRules.requiresRegulatoryCode(ItemKind.GOODS, DocumentType.MOVEMENT))
        assertFalse(ItemKindRules.requiresRegulatoryCode(ItemKind.CONTAINER, DocumentType.RECEIPT))
    }
}
