/*
 * Serves an in-memory book catalogue, paged search, grouped discover shelves, a simulated fetch
 * queue and sample Gita verses. Catalogue entries are made by three builders, one for each kind of
 * source, and each of them ends in mk, which puts the item's own edition ahead of any extra ones.
 * The list in all is built once, on first access, and search, the shelves and serverLibrary all
 * read from it in its listed order. fetch keeps a count for each id between calls, so its answer
 * depends on how often that id has been polled. gita looks in a small keyed map and falls back to
 * placeholder text.
 */
package `fun`.harshit.studybooks.data

/**
 * The canned library the app runs on until the server is live.
 */
object MockBooks {

    /**
     * Page size for search, used both to compute the offset and to cap how many items a page
     * returns.
     */
    private const val PAGE = 20

    /**
     * Builds a free public-domain item from a numeric book number n, which appears in the id
     * ("gutenberg:1342" for n = 1342), the cover path and four format links. Every item built here
     * gets the keys epub, html, txt and read_url, its size is 0, and any extra editions are listed
     * after its own.
     */
    private fun gut(
        n: Int, title: String, author: String, year: String, cat: String,
        lang: String = "en", desc: String = "", extra: List<BookEdition> = emptyList(),
    ) = mk(
        id = "gutenberg:$n", source = "gutenberg",
        title = title, authors = listOf(author), year = year,
        cover = "https://www.gutenberg.org/cache/epub/$n/pg$n.cover.medium.jpg",
        lang = lang, category = cat, access = "free",
        formats = mapOf(
            Pair("epub", "https://www.gutenberg.org/ebooks/$n.epub3.images"),
            Pair("html", "https://www.gutenberg.org/cache/epub/$n/pg$n-images.html"),
            Pair("txt", "https://www.gutenberg.org/cache/epub/$n/pg$n.txt"),
            Pair("read_url", "https://www.gutenberg.org/ebooks/$n"),
        ),
        size = 0L, desc = desc, extra = extra,
    )

    /**
     * Builds a free item that is read on a web page, with an empty cover and the given id and
     * source used exactly as passed.
     */
    private fun web(
        id: String, source: String, title: String, author: String, year: String,
        cat: String, url: String, desc: String, pdf: String? = null,
    ): BookItem {
        // buildMap keeps insertion order, so read_url always comes first and pdf comes second when
        // it is present.
        val f = buildMap<String, String> {
            put("read_url", url)
            // pdf is added only when it is non-null, so callers that don't pass it get a map with
            // the single key read_url.
            if (pdf != null) put("pdf", pdf)
        }
        // The positional arguments here follow mk's parameter order (id, source, title, authors,
        // year), so reordering mk's parameters would silently swap these values.
        return mk(id, source, title, listOf(author), year, cover = "", lang = "en",
            category = cat, access = "free", formats = f, size = 0L, desc = desc)
    }

    /**
     * Builds a lending item: the given id is prefixed with "ia:" (so "akira0001otom" becomes
     * "ia:akira0001otom"), access is "borrow", and both the cover and the read_url are derived
     * from the bare id.
     */
    private fun borrow(id: String, title: String, author: String, year: String, cat: String, desc: String, lang: String = "en"): BookItem {
        // The only format is read_url; no pdf or epub key is set, so readers of the formats map
        // must handle its absence for items built here.
        return mk(
            id = "ia:$id", source = "ia", title = title, authors = listOf(author),
            year = year, cover = "https://archive.org/services/img/$id",
            lang = lang, category = cat, access = "borrow",
            formats = mapOf("read_url" to "https://archive.org/details/$id"),
            size = 0L, desc = desc,
        )
    }

    /**
     * Common constructor behind every catalogue entry, whether made directly or through gut, web
     * or borrow; its top-level fields and its first edition carry the same source, id, access,
     * formats and size.
     */
    private fun mk(
        id: String, source: String, title: String, authors: List<String>,
        year: String, cover: String, lang: String, category: String,
        access: String, formats: Map<String, String>, size: Long,
        desc: String, extra: List<BookEdition> = emptyList(),
    ): BookItem {
        // Every item carries its own edition first, followed by any extra ones.
        val own = BookEdition(source = source, id = id, access = access, formats = formats, size = size)
        // BookItem is built positionally, so this call depends on BookItem's parameter order; the
        // editions list always has at least one entry, and its first element is the item itself.
        return BookItem(id, source, title, authors, year, cover, lang, category, access, formats, size, desc,
            editions = listOf(own) + extra)
    }

    /** The back catalogue, built once on first use. */
    val all: List<BookItem> by lazy {
        // Order in this list is the order of search results and of items inside each shelf, since
        // filter and asSequence keep it; as an example, the first item in the "classics" shelf is
        // the entry for book 1342.
        listOf(
            // Classics (Gutenberg, public domain)
            gut(1342, "Pride and Prejudice", "Jane Austen", "1813", "classics", desc = "Elizabeth Bennet and Mr Darcy in Regency England: manners, money and misjudgement.",
                extra = listOf(
                    BookEdition("ia", "ia:prideprejudice00aust", "free",
                        mapOf("pdf" to "https://archive.org/download/prideprejudice00aust/prideprejudice00aust.pdf",
                            "read_url" to "https://archive.org/details/prideprejudice00aust"),
                        size = 0L),
                ),
            ),
            gut(2701, "Moby Dick", "Herman Melville", "1851", "classics", desc = "Captain Ahab's obsessive hunt for the white whale."),
            gut(84, "Frankenstein", "Mary Shelley", "1818", "classics", desc = "A scientist creates life and then abandons it."),
            gut(345, "Dracula", "Bram Stoker", "1897", "classics", desc = "The vampire novel in letters and diary entries."),
            gut(11, "Alice's Adventures in Wonderland", "Lewis Carroll", "1865", "classics", desc = "A girl falls down a rabbit hole."),
            gut(1661, "The Adventures of Sherlock Holmes", "Arthur Conan Doyle", "1892", "classics", desc = "Twelve cases of the consulting detective."),
            gut(1400, "Great Expectations", "Charles Dickens", "1861", "classics", desc = "Pip's rise from the marshes to London."),
            gut(2600, "War and Peace", "Leo Tolstoy", "1869", "classics", desc = "Napoleon's invasion of Russia through five families."),
            gut(2554, "Crime and Punishment", "Fyodor Dostoyevsky", "1866", "classics", desc = "A student murders a pawnbroker and cannot live with it."),
            gut(1184, "The Count of Monte Cristo", "Alexandre Dumas", "1844", "classics", desc = "Betrayal, escape and an elaborate revenge."),
            gut(1727, "The Odyssey", "Homer", "-700", "classics", desc = "Odysseus's ten-year journey home from Troy."),
            gut(2680, "Meditations", "Marcus Aurelius", "180", "classics", desc = "Private notes of a Roman emperor on Stoic practice."),
            gut(1497, "The Republic", "Plato", "-375", "classics", desc = "Justice, the ideal city and the philosopher king."),
            gut(132, "The Art of War", "Sun Tzu", "-500", "classics", desc = "Strategy, in thirteen short chapters."),
            gut(1998, "Thus Spake Zarathustra", "Friedrich Nietzsche", "1883", "classics", desc = "A philosophical novel on the overman."),

            // Physics and popular science
            gut(
                5001, "Relativity: The Special and General Theory", "Albert Einstein", "1916", "physics",
                desc = "Einstein's own popular account of relativity.",
            ),
            gut(1228, "On the Origin of Species", "Charles Darwin", "1859", "physics", desc = "Natural selection, argued from evidence."),
            gut(33283, "Calculus Made Easy", "Silvanus P. Thompson", "1910", "physics", desc = "A very-simple introduction to the things that other books make hard."),
            web("curated:feynman", "curated", "The Feynman Lectures on Physics", "Richard Feynman", "1963", "physics",
                "https://www.feynmanlectures.caltech.edu/", "The complete lectures, free online from Caltech."),
            web("openstax:university-physics-1", "openstax", "University Physics Volume 1", "OpenStax", "2016", "physics",
                "https://openstax.org/details/books/university-physics-volume-1", "Mechanics, sound, waves and thermodynamics. Open licence."),
            web("openstax:astronomy", "openstax", "Astronomy 2e", "OpenStax", "2022", "physics",
                "https://openstax.org/details/books/astronomy-2e", "A full introductory astronomy course."),
            borrow("surelyyourejokingmrfeynman", "Surely You're Joking, Mr. Feynman!", "Richard Feynman", "1985", "physics", "Adventures of a curious character."),
            borrow("briefhistoryoftime00hawk", "A Brief History of Time", "Stephen Hawking", "1988", "physics", "From the Big Bang to black holes."),

            // Technical
            mk("curated:thinkpython2", "curated", "Think Python (2nd ed.)", listOf("Allen B. Downey"), "2015", "", "en", "technical", "free",
                mapOf("pdf" to "https://greenteapress.com/thinkpython2/thinkpython2.pdf", "read_url" to "https://greenteapress.com/wp/think-python-2e/"),
                0L, desc = "How to think like a computer scientist, in Python."),
            mk("curated:esl", "curated", "The Elements of Statistical Learning", listOf("Hastie", "Tibshirani", "Friedman"), "2009", "", "en", "technical", "free",
                mapOf("pdf" to "https://hastie.su.domains/Papers/ESLII.pdf"), 0L, desc = "Data mining, inference and prediction."),
            mk("curated:tlcl", "curated", "The Linux Command Line", listOf("William Shotts"), "2019", "", "en", "technical", "free",
                mapOf("pdf" to "https://sourceforge.net/projects/linuxcommand/files/TLCL/19.01/TLCL-19.01.pdf/download"), 0L, desc = "A complete introduction to the shell."),
            web("curated:ostep", "curated", "Operating Systems: Three Easy Pieces", "Arpaci-Dusseau", "2018", "technical",
                "https://pages.cs.wisc.edu/~remzi/OSTEP/", "Virtualization, concurrency and persistence."),
            web("curated:sicp", "curated", "Structure and Interpretation of Computer Programs", "Abelson, Sussman", "1996", "technical",
                "https://mitpress.mit.edu/sites/default/files/sicp/index.html", "The MIT classic, free from MIT Press."),
            web("curated:craftinginterpreters", "curated", "Crafting Interpreters", "Robert Nystrom", "2021", "technical",
                "https://craftinginterpreters.com/contents.html", "Build two complete interpreters."),
            web("curated:rustbook", "curated", "The Rust Programming Language", "Klabnik, Nichols", "2023", "technical",
                "https://doc.rust-lang.org/book/", "The official Rust book."),
            borrow("introductiontoal00corm", "Introduction to Algorithms", "Cormen, Leiserson, Rivest, Stein", "2009", "technical", "The standard algorithms textbook."),

            // System design
            web("curated:sre-book", "curated", "Site Reliability Engineering", "Google SRE", "2016", "system-design",
                "https://sre.google/sre-book/table-of-contents/", "How Google runs production systems."),
            web("curated:sre-workbook", "curated", "The Site Reliability Workbook", "Google SRE", "2018", "system-design",
                "https://sre.google/workbook/table-of-contents/", "Practical ways to implement SRE."),
            borrow("designingdataint0000klep", "Designing Data-Intensive Applications", "Martin Kleppmann", "2017", "system-design", "Reliable, scalable and maintainable data systems."),
            borrow("systemdesignintervi0000xuay", "System Design Interview", "Alex Xu", "2020", "system-design", "An insider's guide to the system design round."),

            // Scriptures
            gut(2388, "The Song Celestial (Bhagavad Gita)", "Edwin Arnold, translator", "1885", "scriptures", desc = "A verse translation of the Bhagavad Gita."),
            mk("gita:bg", "gita", "Bhagavad Gita, verse by verse", listOf("Vyasa"), "", "", "sa", "scriptures", "free",
                mapOf("read_url" to "https://www.holy-bhagavad-gita.org/"), 0L,
                desc = "All 700 verses with Sanskrit, transliteration, translations and commentaries. Opens the verse reader."),
            web("curated:mahabharata", "curated", "The Mahabharata (Ganguli translation)", "Vyasa", "1896", "scriptures",
                "https://www.sacred-texts.com/hin/maha/index.htm", "The great Sanskrit epic in English."),
            web("curated:ramayana", "curated", "The Ramayana of Valmiki (Griffith)", "Valmiki", "1870", "scriptures",
                "https://www.sacred-texts.com/hin/rama/index.htm", "The story of Rama in English verse."),
            web("curated:upanishads", "curated", "The Upanishads, Part 1 (Max Muller)", "F. Max Muller", "1879", "scriptures",
                "https://www.sacred-texts.com/hin/sbe01/index.htm", "Chandogya, Talavakara, Aitareya, Kaushitaki and Vajasaneyi."),
            web("curated:rigveda", "curated", "The Rig Veda (Griffith)", "Ralph T. H. Griffith", "1896", "scriptures",
                "https://www.sacred-texts.com/hin/rigveda/index.htm", "The oldest of the Vedas."),
            gut(2017, "The Dhammapada", "Buddha", "-300", "scriptures", desc = "Sayings of the Buddha in verse."),

            // Comics and manga
            web("curated:peppercarrot", "curated", "Pepper&Carrot", "David Revoy", "2014", "comics",
                "https://www.peppercarrot.com/", "An open-source webcomic about a young witch."),
            mk("ia:little-nemo", "ia", "Little Nemo in Slumberland", listOf("Winsor McCay"), "1905",
                "https://archive.org/services/img/little-nemo", "en", "comics", "free",
                mapOf("read_url" to "https://archive.org/details/little-nemo"), 0L, desc = "The classic Sunday strip, public domain."),
            borrow("barefootgen0001naka", "Barefoot Gen, Vol. 1", "Keiji Nakazawa", "1973", "comics", "A survivor's account of Hiroshima, as manga."),
            borrow("akira0001otom", "Akira, Vol. 1", "Katsuhiro Otomo", "1982", "comics", "The landmark cyberpunk manga."),
            borrow("amarchitrakatha00unse", "Amar Chitra Katha: Mahabharata", "Anant Pai", "1985", "comics", "Indian epics as illustrated comics."),
        )
    }

    /** Builds a [BookShelf] from the books matching the category, the borrow flag and [pick]. */
    private fun shelf(
        id: String, title: String, sub: String,
        cat: String? = null, borrow: Boolean? = null,
        pick: (BookItem) -> Boolean = { true },
    ) = BookShelf(id, title, sub, all.filter { b ->
        (cat == null || b.category == cat) &&
        (borrow == null || b.allBorrow == borrow) &&
        pick(b)
    })

    /** Poll counts per id, kept in memory like a server queue would. */
    private val polls = HashMap<String, Int>()

    /** Reports "queued" for the first three polls of an id, then "failed" and forgets it. */
    fun fetch(id: String): FetchStatus {
        // A missing id counts as 0, so its first poll gives seen = 1.
        val seen = (polls[id] ?: 0) + 1
        // The count is stored before branching, so a repeated poll of the same id advances it even
        // if the caller ignores the answer.
        polls[id] = seen
        // Polls 1 to 3 are reported as queued, with progress seen / 4: 0.25, 0.5 and 0.75. Float
        // division matters here, since integer seen / 4 would be 0 on all three.
        if (seen < 4) {
            return FetchStatus(status = "queued", progress = seen / 4f, null)
        }
        // On the fourth poll the id is removed, so a fifth poll starts over at seen = 1 and
        // reports queued with progress 0.25 again.
        polls.remove(id)
        // The failed status reports full progress (1f) and carries a message, while the queued
        // answers above carry no message.
        return FetchStatus(status = "failed", progress = 1f, null,
            message = "sample server: use the direct link")
    }

    /**
     * A sample Gita verse. Known verses come from [SAMPLE]; any other gets
     * placeholder text. Both are returned with `sample` set.
     */
    fun gita(ch: Int, v: Int): GitaVerse {
        // The key joins chapter and verse with a dot, so gita(2, 47) looks up "2.47" and finds an
        // entry, while gita(2, 48) finds none.
        val perVerse = SAMPLE["$ch.$v"]
        // copy forces sample to true whatever the stored entry holds, so every answer from gita is
        // flagged as sample.
        if (perVerse != null) return perVerse.copy(sample = true)
        // The fallback has empty sanskrit and transliteration and a single section titled
        // "Sample", echoing the requested numbers. It does no range check, so even chapter 0 or a
        // negative verse gets this text.
        return GitaVerse(
            chapter = ch, verse = v, sample = true, sanskrit = "",
            transliteration = "",
            sections = listOf("Sample" to
                "Chapter $ch, verse $v. The server supplies the Sanskrit, transliteration, translations and commentaries once its Gita route is live."),
        )
    }

    /**
     * Filters by free text, optional [source], category and language, and
     * returns one page of the hits.
     */
    fun search(
        q: String, source: String, category: String, lang: String, page: Int,
        freeOnly: Boolean,
    ): BookPage {
        // Splits only on the space character and drops blank pieces, so "  war  peace " gives
        // ["war", "peace"], and an all-blank query gives an empty list, which matches every book.
        // Each term must then appear as a substring of the lowercased title, author, category and
        // description joined together, so "art" also matches any word that contains it.
        val needle = q.lowercase().split(' ').filter { it.isNotBlank() }
        // Only the source filter is made case-insensitive; category and lang are compared exactly
        // as passed, so "Physics" matches nothing in a catalogue whose categories are lowercase.
        val src = source.lowercase()
        // A book matches a source if any of its editions comes from it, so "ia" also finds Pride
        // and Prejudice through its extra Archive edition.
        val hits = all.asSequence()
            .filter { src == "all" || src.isBlank() ||
                it.editions.any { ed -> ed.source == src } }
            .filter { category.isBlank() || it.category == category }
            .filter { lang.isBlank() || it.lang == lang }
            .filter { !freeOnly || !it.allBorrow }
            .filter { needle.isEmpty() || needle.all { n ->
                "${it.title} ${it.author} ${it.category} ${it.description}".lowercase().contains(n)
            } }
        // The sequence is fully materialised here because the page count and total both need the
        // full hit count.
        val result = hits.toList()
        // Pages are 1-based, and page values of 0 or below are clamped to the first page; for
        // example page 3 gives offset 40, while page 0 or -2 gives offset 0.
        val offset = (page - 1).coerceAtLeast(0) * PAGE
        // next is offered only when items remain past this page. With 45 hits, page 2 gives items
        // 20 to 39 and next = 3, since 40 < 45; page 3 gives 5 items and next = null, since 60 is
        // not below 45. Page 0 gives next = 2 because the page is clamped to 1 before adding one.
        // total is always the full hit count, not the page size.
        return BookPage(items = result.drop(offset).take(PAGE),
            next = if (offset + PAGE < result.size) page.coerceAtLeast(1) + 1 else null,
            total = result.size)
    }

    /** The sample items of the server library. */
    fun serverLibrary(): List<BookItem> = listOf(
        all.first { it.id == "gutenberg:84" },
        all.first { it.id == "curated:thinkpython2" },
    )

    /** Grouped shelves for the discover grid. Empty groups are dropped. */
    fun shelves(): List<BookShelf> = listOf(
        shelf("gita", "Gita and Indian scriptures", "Verse by verse, plus the great epics", cat = "scriptures"),
        shelf("technical", "Technical", "Programming, systems and statistics", cat = "technical"),
        shelf("system", "System design", "How large systems are built and run", cat = "system-design"),
        shelf("physics", "Physics and science", "From Feynman to Darwin", cat = "physics"),
        shelf("classics", "Classics", "Free to keep, from Project Gutenberg", cat = "classics"),
        shelf("comics", "Comics and manga", "Open webcomics and lending-library manga", cat = "comics"),
        shelf("borrow", "Borrow from the Internet Archive", "Lending-only: opens the Archive's own reader", borrow = true),
    ).filter { it.items.isNotEmpty() }

    /** A handful of Gita verses written out, keyed by "chapter.verse". */
    private val SAMPLE: Map<String, GitaVerse> = mapOf(
        "1.1" to GitaVerse(
            chapter = 1, verse = 1,
            sanskrit = "धर्मक्षेत्रे कुरुक्षेत्रे समवेता युयुत्सवः।\nमामकाः पाण्डवाश्चैव किमकुर्वत सञ्जय॥",
            transliteration = "dharma-kṣetre kuru-kṣetre samavetā yuyutsavaḥ\nmāmakāḥ pāṇḍavāś caiva kim akurvata sañjaya",
            sections = listOf(
                "Sample paraphrase" to "Dhritarashtra asks: on the holy field of Kurukshetra, " +
                    "gathered and eager to fight, what did my sons and the sons of Pandu do, Sanjaya?",
            ),
        ),
        "2.47" to GitaVerse(
            chapter = 2, verse = 47,
            sanskrit = "कर्मण्येवाधिकारस्ते मा फलेषु कदाचन।\nमा कर्मफलहेतुर्भूर्मा ते सङ्गोऽस्त्वकर्मणि॥",
            transliteration = "karmaṇy-evādhikāras te mā phaleṣu kadācana\nmā karma-phala-hetur bhūr mā te saṅgo 'stv akarmaṇi",
            sections = listOf(
                "Sample paraphrase" to "You have a right to the work, never to its fruits. " +
                    "Do not make the fruit your motive, and do not cling to inaction.",
            ),
        ),
    )
}
