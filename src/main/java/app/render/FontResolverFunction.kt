/*
 * A four-argument function whose kind picks one of two jobs for the same target. Kind 0 resolves a
 * font through the target ParagraphFontState's resolver, using the unwrapped values of the
 * FontWeightHolder and FontStyleHolder, and returns a Typeface. Any other kind hands the target
 * QueryListener a QueryRecorder for the query, then builds an SQLiteCursor from the driver, edit
 * table and query.
 */
package app.render

import android.database.sqlite.SQLiteCursor
import android.database.sqlite.SQLiteCursorDriver
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteQuery
import android.graphics.Typeface
import font.FixedFontResult
import font.FontDescriptor
import font.FontMatcher
import font.FontResolver
import font.FontStyleHolder
import font.FontWeightHolder
import kotlin.jvm.internal.Lambda
import sql.QueryListener
import sqlbind.QueryRecorder
import typefaces.FallbackChain

class FontResolverFunction(val kind: Int, val target: Any) : Lambda<Any?>(4), (Any?, Any?, Any?, Any?) -> Any? {
  override fun invoke(a: Any?, b: Any?, c: Any?, d: Any?): Any? = when (kind) {
    0 -> {
      val family = a as FontDescriptor
      val weight = b as FontMatcher
      val style = (c as FontWeightHolder).value
      val synthesis = (d as FontStyleHolder).value
      val owner = target as ParagraphFontState
      // The resolver gets the raw descriptor and matcher with the two unwrapped int-like values in
      // the order they arrive, so callers must pass the holders in this order.
      val result = (owner.fontResolver as FontResolver).resolve(family, weight, style, synthesis)
      if (result !is FixedFontResult) {
        // Remember every non-fixed result so later font loads can be tracked
        val chain = FallbackChain(result, owner.fallbackChain)
        // Each new node links to the previous head, so the chain grows by one for every non-fixed
        // result and this function never trims it.
        owner.fallbackChain = chain
        chain.value as Typeface
      } else {
        result.value as Typeface
      }
    }
    else -> {
      val database = a as SQLiteDatabase
      val driver = b as SQLiteCursorDriver
      val editTable = c as String
      val query = d as SQLiteQuery
      (target as QueryListener).bind(QueryRecorder(query))
      SQLiteCursor(driver, editTable, query)
    }
  }
}
