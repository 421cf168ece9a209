package `fun`.harshit.studybooks.data

/**
 * Reading progress math: positions are fractions in [0,1], and percent for
 * display is derived from them.
 *
 * Pure functions only (no Android types besides floats).
 */
object ProgressMath {
    /** Clamp any raw number into the stored-fraction domain [0,1].
     *  NaN folds to 0. */
    fun clamp01(f: Float): Float = if (f.isNaN()) 0f else f.coerceIn(0f, 1f)
    /**
     * Clamps in Double before narrowing, so out-of-range values become exactly 0 or 1.
     */
    fun clamp01(d: Double): Float = if (d.isNaN()) 0f else d.coerceIn(0.0, 1.0).toFloat()

    /** Integer percent for display. Truncates toward zero —
     *  52.999 shows 52, 67.3% shows 67. */
    fun percent(f: Float): Int = (clamp01(f) * 100f).toInt()

    /** 0-based resume page from a saved index, clamped into [count].
     *  A count ≤ 0 yields 0. */
    fun pageIndex(saved: Int, count: Int): Int =
        if (count > 0) saved.coerceIn(0, count - 1) else 0

    /** Position within a chapter from an offset and the chapter length. */
    fun chapterFraction(off: Int, len: Int): Float = fraction(if (off < 0) 0 else off, len)

    /** 0..1 for a seek slider from a 0-based page: page 0 sits at 0 and the
     *  last page at 1. Single-page docs sit at 0. */
    fun pageSlider(page: Int, count: Int): Float =
        if (count <= 1) 0f else fraction(page, count - 1)

    /** Overall for a paged book from its 0-based page: 0 until page 0 is
     *  left, then `(page + 1) / count`. A single-page doc reads 0. */
    fun pagedOverall(page: Int, count: Int): Float =
        if (count > 1 && page > 0) fraction(page + 1, count) else 0f

    /** Parse a stored progress string; null or unparsable reads as 0. */
    fun storedFraction(raw: String?): Float = clamp01(raw?.trim()?.toFloatOrNull() ?: 0f)

    /** Percent for a page position. */
    fun pagePercent(page: Int, count: Int): Int =
        if (count > 0) percent(fraction(if (page < 0) 0 else page, count)) else 0

    /**
     * Overall across a book from a chapter and an offset inside it.
     * [prefix] = prefix[i] = sum(lens[0..i)), size lens.size + 1;
     * malformed shapes read as 0.
     */
    fun bookOverall(
        prefix: IntArray,
        lens: IntArray,
        chapter: Int,
        off: Int,
    ): Float {
        // If prefix is shorter than lens.size + 1, this returns 0 instead of indexing past the
        // end.
        if (lens.isEmpty() || prefix.size < lens.size + 1) return 0f
        // A chapter out of range is pinned to the first or the last chapter.
        val i = chapter.coerceIn(0, lens.size - 1)
        val total = prefix.last()
        if (total <= 0) return 0f
        // For lens [10,20,30] and prefix [0,10,30,60], chapter 1 at offset 5 gives (10+5)/60 =
        // 0.25. The offset is capped at that chapter's length.
        return ProgressMath.fraction(
            prefix[i] + off.coerceIn(0, lens[i]).toLong(),
            total,
        )
    }

    // Server progress: values above 1 are read as a percent (0..100),
    // the rest as a fraction (0..1).
    fun serverFraction(p: Double?): Float {
        if (p == null || p.isNaN()) return 0f
        // 50.0 reads as 0.5, while 0.5 stays 0.5. Exactly 1.0 is taken as a fraction, so it means
        // complete.
        return clamp01(if (p > 1.0) p / 100.0 else p)
    }

    /**
     * `done/total` as a Float in [0,1]. Null, NaN or a non-positive total
     * reads as 0.
     */
    fun fraction(done: Number?, total: Number?): Float {
        val d = done?.toDouble() ?: 0.0
        // A null total returns 0, while a null done counts as 0 done.
        val t = total?.toDouble() ?: return 0f
        // Checked before dividing, so the result is never NaN or infinite.
        if (d.isNaN() || t.isNaN() || t <= 0.0) return 0f
        return clamp01(d / t)
    }

    /** Position along a progress track ([x] = touch x-coordinate) → fraction
     *  in [0,1]; a degenerate width (0 or NaN) reads as 0 instead of
     *  dividing into NaN/Inf. */
    fun trackFraction(x: Float, width: Float): Float =
        if (width <= 0f || width.isNaN()) 0f else clamp01(x / width)
}
