/*
 * Unpacks an EPUB zip into a directory once, then reads container.xml to find the OPF package and
 * parses its metadata, manifest and spine with the platform pull parser. Chapter titles come from
 * the nav document or, failing that, the NCX, and the cover from manifest properties or a cover
 * meta entry. openRel turns every href into a slash-separated path relative to the unpack
 * directory, so spine entries and title-map keys compare equal. The result is an EpubDoc listing
 * spine chapters that exist on disk.
 */
package `fun`.harshit.studybooks.data

import android.util.Xml
import org.xmlpull.v1.XmlPullParser
import java.io.File
import java.net.URLDecoder
import java.util.zip.ZipInputStream

/**
 * Minimal EPUB reader. An EPUB is a zip of XHTML files plus a container
 * (META-INF/container.xml) pointing at the OPF package (manifest + spine). We unzip once into
 * [out], parse the OPF for reading order + chapter titles, and hand back an EpubDoc.
 */
object Epub {

    /** Decode a URL-encoded href; on failure the href is kept as is. */
    private fun dec(s: String) = try { URLDecoder.decode(s.replace("+", "%2B"), "UTF-8") } catch (_: Throwable) { s }

    /** Resolve [href] against [dir] → path relative to [root]; null if it escapes the book. */
    private fun openRel(root: File, dir: File, href: String): String? {
        // Dropping the fragment lets "../Text/a.html#s2" from dir out/OEBPS resolve to
        // out/Text/a.html, giving the key "Text/a.html" that the spine also produces;
        // canonicalFile collapses ".." segments.
        val f = File(dir, href.substringBefore('#')).canonicalFile
        val base = root.canonicalPath + File.separator
        // The trailing separator stops a sibling such as "out2" from passing the prefix test, and
        // a path equal to root itself also returns null.
        if (!f.path.startsWith(base)) return null
        return f.path.substringAfter(base).replace(File.separatorChar, '/')
    }

    /**
     * Handles only these five named entities and &#39;; any other entity text is left as is.
     */
    private fun unescape(s: String) = s.replace("&amp;", "&").replace("&lt;", "<").replace("&gt;", ">")
        .replace("&quot;", "\"").replace("&#39;", "'").replace("&apos;", "'")

    /**
     * Throws IllegalStateException when container.xml or its full-path is missing or no chapter
     * survives filtering; parser and I/O errors outside the title step propagate.
     */
    fun open(src: File, out: File): EpubDoc {
        // Unzip [src] into [out] once (cached via a .done marker).
        val done = File(out, ".done")
        // The marker is written only after extraction finishes, so an interrupted unzip is wiped
        // and redone next time; once present, the directory is reused even if src changes.
        if (!done.exists()) {
            out.deleteRecursively(); out.mkdirs()
            val canon = out.canonicalPath + File.separator
            ZipInputStream(src.inputStream().buffered()).use { zin ->
                while (true) {
                    val e = zin.nextEntry ?: break
                    val f = File(out, e.name)
                    // Entries whose canonical path falls outside out are skipped without error.
                    if (!f.canonicalPath.startsWith(canon)) continue // zip-slip guard
                    if (e.isDirectory) f.mkdirs()
                    else { f.parentFile?.mkdirs(); f.outputStream().use { zin.copyTo(it) } }
                }
            }
            done.writeText("1")
        }
        val container = File(out, "META-INF/container.xml")
        check(container.exists()) { "Not an EPUB (no container.xml)" }
        // Only the first full-path attribute is used, so a container listing several packages
        // opens the first.
        val opfRel = Regex("full-path=\"([^\"]+)\"").find(container.readText())?.groupValues?.get(1)
            ?: throw IllegalStateException("EPUB has no package file")
        val opfFile = File(out, opfRel)
        // All manifest hrefs are relative to the OPF's folder, not to out.
        val opfDir = opfFile.parentFile ?: out

        // Parse the OPF with the platform pull parser.
        class Item(val href: String, val type: String, val props: String)
        // Insertion order makes the firstOrNull lookups below pick the earliest matching item; a
        // repeated id keeps the later item.
        val manifest = LinkedHashMap<String, Item>() // id -> item
        val spineIds = ArrayList<String>()
        var tocId: String? = null
        var coverIdFromMeta: String? = null
        var bookTitle = ""; var bookAuthor = ""
        val xp = Xml.newPullParser()
        // With namespaces off, names arrive with prefixes such as "dc:title", so the match strips
        // everything up to the last colon.
        xp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
        opfFile.inputStream().use { stream ->
            xp.setInput(stream, null)
            var ev = xp.eventType
            while (ev != XmlPullParser.END_DOCUMENT) {
                // The first title and creator elements win; nextText failures yield an empty
                // string instead of stopping the parse.
                if (ev == XmlPullParser.START_TAG) when (xp.name.substringAfterLast(':', xp.name)) {
                    "title" -> if (bookTitle.isEmpty()) bookTitle = runCatching { xp.nextText() }.getOrDefault("").trim()
                    "creator" -> if (bookAuthor.isEmpty()) bookAuthor = runCatching { xp.nextText() }.getOrDefault("").trim()
                    "meta" -> if (xp.getAttributeValue(null, "name") == "cover")
                        coverIdFromMeta = xp.getAttributeValue(null, "content")
                    "item" -> {
                        val id = xp.getAttributeValue(null, "id")
                        // Items without an id are dropped; hrefs are URL-decoded here so they
                        // match decoded nav links.
                        if (id != null) manifest[id] = Item(
                            dec(xp.getAttributeValue(null, "href") ?: ""),
                            xp.getAttributeValue(null, "media-type") ?: "",
                            xp.getAttributeValue(null, "properties") ?: ""
                        )
                    }
                    "itemref" -> {
                        // A missing linear attribute counts as linear; only "no" excludes the
                        // entry.
                        if (xp.getAttributeValue(null, "linear") != "no")
                            xp.getAttributeValue(null, "idref")?.let { spineIds += it }
                    }
                    "spine" -> tocId = xp.getAttributeValue(null, "toc")
                }
                ev = xp.next()
            }
        }

        // Real chapter titles: prefer the EPUB3 nav links, else the legacy NCX navMap.
        // The anchor text is unescaped so entities don't leak.
        val hrefToTitle = HashMap<String, String>()
        try {
            // Properties are whitespace-separated tokens, so "nav" must match a whole token.
            val navItem = manifest.values.firstOrNull { it.props.split(*charArrayOf(' ', '\t', '\n', '\r')).contains("nav") }
            // A null spine toc looks up the key "", then falls back to the first item with the NCX
            // media type.
            val ncxItem = manifest[tocId ?: ""]
                ?: manifest.values.firstOrNull { it.type == "application/x-dtbncx+xml" }
            if (navItem != null) {
                val navFile = File(opfDir, navItem.href)
                val navDir = navFile.parentFile ?: opfDir
                // Inner tags are stripped and whitespace collapsed; the first link naming a target
                // keeps its title.
                Regex("<a[^>]*href=\"([^\"]+)\"[^>]*>(.*?)</a>", RegexOption.DOT_MATCHES_ALL)
                    .findAll(navFile.readText()).forEach { m ->
                        val t = m.groupValues[2].replace(Regex("<[^>]+>"), "").replace(Regex("\\s+"), " ").trim()
                        val abs = openRel(out, navDir, dec(m.groupValues[1])); if (abs != null && t.isNotEmpty() && abs !in hrefToTitle) hrefToTitle[abs] = unescape(t)
                    }
            } else {
                val ncx = ncxItem
                if (ncx != null) {
                    val ncxFile = File(opfDir, ncx.href)
                    val ncxDir = ncxFile.parentFile ?: opfDir
                    Regex("<navPoint.*?<text>(.*?)</text>.*?<content[^>]*src=\"([^\"]+)\"", RegexOption.DOT_MATCHES_ALL)
                        .findAll(ncxFile.readText()).forEach { m ->
                            val t = m.groupValues[1].replace(Regex("\\s+"), " ").trim()
                            val abs = openRel(out, ncxDir, dec(m.groupValues[2])); if (abs != null && t.isNotEmpty() && abs !in hrefToTitle) hrefToTitle[abs] = unescape(t)
                        }
                }
            }
        } catch (_: Throwable) { /* titles are best-effort; fall back below */ }

        // Keeps spine order but drops ids absent from the manifest, non-markup types, paths
        // escaping out, and files not on disk.
        val chapters = spineIds.mapNotNull { id ->
            val item = manifest[id] ?: return@mapNotNull null
            if (!(item.type.contains("html") || item.type.contains("xml"))) return@mapNotNull null
            val rel = openRel(out, opfDir, item.href) ?: return@mapNotNull null
            if (!File(out, rel).exists()) return@mapNotNull null
            rel to (hrefToTitle[rel] ?: "")
        }.mapIndexed { i, (rel, t) -> EpubDoc.Chapter(rel, t.ifBlank { "Section ${i + 1}" }) }
        if (chapters.isEmpty()) throw IllegalStateException("This EPUB has no readable chapters")

        // Cover image: prefer epub3 properties="cover-image", else the meta name="cover" item.
        val coverItem = manifest.values.firstOrNull { "cover-image" in it.props.split(*charArrayOf(' ', '\t', '\n', '\r')) }
            ?: coverIdFromMeta?.let { manifest[it]?.takeIf { c -> c.type.startsWith("image") } }
        // Cover is null when no item matches, its path escapes out, or the file is missing.
        val cover = coverItem?.let { openRel(out, opfDir, it.href) }?.let { File(out, it) }?.takeIf { it.exists() }

        return EpubDoc(out, unescape(bookTitle), chapters, cover, unescape(bookAuthor))
    }
}
