/*
 * Checks that map and flatMap on DomainResult carry an Ok value through each step, and that after
 * a failed step the first error is kept and the later steps do not run.
 */
package ru.ixlevia.domain

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class DomainResultTest {

    /**
     * Gives Ok with half of an even number; an odd number gives a NotANumber error that carries
     * the input as text.
     */
    private fun half(n: Int): DomainResult<Int> =
        if (n % 2 == 0) ok(n / 2) else err(DomainError.NotANumber("n", "$n"))

    @Test
    fun `map, flatMap and fold chain values and pass the first error on`() {
        // 5 plus 7 gives 12, which half turns into Ok(6).
        assertEquals(DomainResult.Ok(6), ok(5).map { it + 7 }.flatMap(::half))
        assertEquals("ok 6", ok(12).flatMap(::half).fold({ "ok $it" }, { "err" }))

        var mapped = false
        // half of 3 fails, so the map lambda that would set mapped is skipped and the error from
        // half comes out unchanged.
        val failed = ok(3).flatMap(::half).map { mapped = true; it }
        assertFalse(mapped)
        assertEquals(DomainError.NotANumber("n", "3"), failed.errorOrNull())
        assertNull(failed.getOrNull())
        assertEquals("err", failed.fold({ "ok" }, { "err" }))
    }
}
