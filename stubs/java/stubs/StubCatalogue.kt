// Stand-in part of the StudyBooks server (see BooksServer): the data it ships, a small catalogue of
// public-domain titles with short texts written for this stand-in (not the books' real text), a few
// Bhagavad Gita verses with plain translations written for it.
package stubs

internal class StubBook(
    val id: String, val title: String, val author: String, val year: String,
    val category: String, val lang: String, val formats: List<String>,
    val description: String, val paragraphs: List<String> = emptyList(),
    val access: String = "free", val source: String = id.substringBefore(':'),
) {
    var editions: List<StubBook> = emptyList()
    /** The id and title of its audiobook in the media app, when it has one. */
    var audiobook: Pair<String, String>? = null

    /** Another edition of the same work under its own id, source and files. */
    fun withEdition(id: String, formats: List<String>, access: String = "free") = apply {
        editions = editions + StubBook(id, title, author, year, category, lang, formats, description, paragraphs, access)
    }

    val chapters: List<Pair<String, String>>
        get() = paragraphs.mapIndexed { i, p -> "Chapter ${i + 1}" to p } +
            ("About this edition" to "$description This short edition was made by the StudyBooks stand-in server.")
}

internal val CATALOGUE: List<StubBook> = listOf(
    StubBook("gutenberg:1342", "Pride and Prejudice", "Jane Austen", "1813", "classics", "en", listOf("epub", "txt", "html"),
        "Elizabeth Bennet and Mr Darcy misjudge each other in a small English county.", listOf(
            "A rich young man has taken the great house beyond the village, and before the week is out every family with daughters has learned his income and the number of his horses.",
            "At the first ball his proud friend refuses to dance, and Elizabeth, who overhears his remark, decides with some pleasure that she will never think well of him.",
        )).withEdition("ia:prideprejudice00aust", listOf("pdf")),
    StubBook("gutenberg:84", "Frankenstein; or, The Modern Prometheus", "Mary Shelley", "1818", "classics", "en", listOf("epub", "pdf"),
        "A young scientist gives life to a creature and then abandons it to the world.", listOf(
            "Letters from a ship held fast in the northern ice tell of a stranger found half frozen on the floe, who asks only where the vessel is bound.",
            "In his student rooms Victor works through the nights, gathering the secret of life from old books and new science, and never asks what he will do once he has it.",
        )),
    StubBook("gutenberg:11", "Alice's Adventures in Wonderland", "Lewis Carroll", "1865", "classics", "en", listOf("epub", "txt"),
        "A bored girl follows a hurried white rabbit down a hole into a world of nonsense.", listOf(
            "Alice was tired of sitting on the bank with nothing to do, when a rabbit in a waistcoat ran past, looked at its watch and vanished under the hedge.",
            "She fell for a long time, slowly enough to read the labels on the jars along the walls, and landed at last in a hall of locked doors.",
        )).withEdition("ia:alicesadventur00carr", emptyList(), access = "borrow").apply { audiobook = "librivox:alice" to "Alice's Adventures in Wonderland, read aloud" },
    StubBook("gutenberg:1661", "The Adventures of Sherlock Holmes", "Arthur Conan Doyle", "1892", "classics", "en", listOf("html", "txt"),
        "Twelve cases of the consulting detective of Baker Street, told by his friend the doctor.", listOf(
            "A visitor in a heavy mask climbs the stairs to Baker Street, and before he has said a word Holmes has told him where he has come from and why.",
            "The photograph is hidden somewhere in a small villa, and Holmes means to find it by making its owner show him the place herself.",
        )),
    StubBook("gutenberg:2680", "Meditations", "Marcus Aurelius", "180", "classics", "en", listOf("txt"),
        "Private notes of a Roman emperor on the Stoic practice of living well.", listOf(
            "Begin the morning by telling yourself: today I shall meet the meddling, the ungrateful and the rude; they are so because they do not know good from bad.",
            "Nothing happens to anyone that he is not fitted by nature to bear. What troubles you is your judgement of the thing, and that you can change.",
        )),
    StubBook("gutenberg:1497", "The Republic", "Plato", "-375", "classics", "en", listOf("epub"),
        "A dialogue on justice that builds an ideal city and asks who should rule it.", listOf(
            "Coming back from the festival at the harbour, Socrates is stopped by friends who will not let him go home until he has talked with them.",
            "An old man says that wealth is useful chiefly for paying one's debts, and from that small remark the long question of what justice is begins.",
        )),
    StubBook("gutenberg:17989", "Le Comte de Monte-Cristo", "Alexandre Dumas", "1844", "classics", "fr", listOf("epub", "txt"),
        "Trahi le jour de ses fiançailles, un jeune marin s'évade et prépare sa vengeance.", listOf(
            "Un matin de février, un navire entra dans le port de Marseille, et le jeune second qui le commandait salua la foule depuis le pont.",
            "Enfermé dans une cellule du château, il entendit un soir gratter sous la pierre, et ce bruit changea toute sa vie.",
        )),
    StubBook("gutenberg:2000", "Don Quijote", "Miguel de Cervantes", "1605", "classics", "es", listOf("txt", "html"),
        "Un hidalgo que ha leído demasiados libros de caballerías sale a los caminos como caballero andante.", listOf(
            "En un pueblo de la Mancha vivía un hidalgo que pasaba las noches leyendo libros de caballeros, hasta que se le secó el juicio.",
            "Tomó una lanza vieja, limpió una armadura de sus abuelos y salió al amanecer en su caballo flaco, buscando aventuras.",
        )),
    StubBook("gutenberg:5001", "Relativity: The Special and General Theory", "Albert Einstein", "1916", "physics", "en", listOf("pdf", "epub"),
        "The author's own account of relativity for readers without higher mathematics.", listOf(
            "Two flashes of lightning strike the railway line at two places. Are they simultaneous? The answer depends on whether you stand on the bank or ride the train.",
            "A man in a closed box cannot tell whether he rests on the earth or is pulled upward at a steady rate, and from that simple fact the theory of gravitation grows.",
        )),
    StubBook("gutenberg:33283", "Calculus Made Easy", "Silvanus P. Thompson", "1910", "physics", "en", listOf("pdf"),
        "A friendly introduction to the things that other books make hard.", listOf(
            "The whole of calculus rests on two ideas: a little bit of something, and the sum of all the little bits. Neither is frightening once it has a name.",
            "If x grows by a small amount dx, then x squared grows by about 2x dx, and the tiny square left over is small enough to throw away.",
        )),
    StubBook("gutenberg:1228", "On the Origin of Species", "Charles Darwin", "1859", "physics", "en", listOf("epub", "html"),
        "Natural selection, argued from pigeons, barnacles and the geology of the world.", listOf(
            "Breeders of pigeons have made from one wild bird many forms so different that a naturalist shown them would call them separate species.",
            "More young are born than can survive, and any slight advantage in the struggle is kept and passed on to the next generation.",
        )),
    StubBook("openstax:university-physics-1", "University Physics Volume 1", "OpenStax", "2016", "physics", "en", listOf("pdf"),
        "Mechanics, sound, oscillations and waves for a first university course. Open licence.", listOf(
            "Physics begins with measurement: a length, a time and a mass, each with its unit, and a careful statement of how well each is known.",
            "A force is a push or a pull. When the forces on a body balance, it keeps its motion; when they do not, it speeds up in the direction of the net force.",
        )),
    StubBook("curated:thinkpython", "Think Python", "Allen B. Downey", "2015", "technical", "en", listOf("html", "pdf"),
        "An introduction to programming and to the way a computer scientist thinks.", listOf(
            "A program is a sequence of instructions that says how to compute something. The first program most people write prints a greeting and stops.",
            "A variable is a name that refers to a value. Choose names that tell the reader what the value means, not only what type it has.",
        )),
    StubBook("curated:sicp", "Structure and Interpretation of Computer Programs", "Harold Abelson, Gerald Jay Sussman", "1996", "technical", "en", listOf("epub"),
        "The classic course on abstraction, recursion and the design of interpreters.", listOf(
            "We are about to study the idea of a computational process: abstract beings that inhabit computers and manipulate other abstract things called data.",
            "Every powerful language has three mechanisms: primitive expressions, means of combination, and means of abstraction that let compound things be named.",
        )),
    StubBook("ia:introductiontoal00corm", "Introduction to Algorithms", "Thomas H. Cormen", "2009", "technical", "en", emptyList(),
        "The standard textbook on algorithms and data structures, lent by the Internet Archive.", access = "borrow"),
    StubBook("gutenberg:2388", "The Song Celestial (Bhagavad Gita)", "Edwin Arnold", "1885", "scriptures", "en", listOf("epub", "txt"),
        "A verse translation of the Bhagavad Gita, the dialogue of Arjuna and Krishna on the field of battle.", listOf(
            "On the plain of the Kurus the two armies stand ready, and the blind king asks his charioteer to tell him what his sons and the sons of Pandu are doing.",
            "Arjuna sees his teachers and kinsmen in both ranks, lets fall his bow and says he would rather die than win a kingdom at such a price.",
        )),
    StubBook("gita:bg", "Bhagavad Gita, verse by verse", "Vyasa", "", "scriptures", "sa", emptyList(),
        "The Sanskrit text with transliteration, translations and commentary. Opens the verse reader."),
    StubBook("curated:little-nemo", "Little Nemo in Slumberland", "Winsor McCay", "1905", "comics", "en", listOf("cbz"),
        "A boy's dreams of the kingdom of Slumberland, each ending when he falls out of bed."),
    StubBook("openlibrary:krazy-kat", "Krazy Kat", "George Herriman", "1916", "comics", "en", listOf("cbz"),
        "A cat, a mouse with a brick and a patient dog in the desert of Coconino County."),
)

/** Shelves by category: id, title, subtitle, category (null = every borrow-only book). */
internal val SHELVES = listOf(
    listOf("classics", "Classics", "Free to keep, in several languages", "classics"),
    listOf("physics", "Physics and science", "From relativity to natural selection", "physics"),
    listOf("technical", "Technical", "Programming and computer science", "technical"),
    listOf("gita", "Gita and Indian scriptures", "Verse by verse, and in translation", "scriptures"),
    listOf("comics", "Comics", "Early newspaper strips", "comics"),
    listOf("borrow", "Borrow", "Lending-only editions that open in the lender's reader", null),
)

/** Verses by "chapter.verse": Devanagari, transliteration, translation, commentary. */
internal val GITA = mapOf(
    "1.1" to listOf(
        "धर्मक्षेत्रे कुरुक्षेत्रे समवेता युयुत्सवः। मामकाः पाण्डवाश्चैव किमकुर्वत सञ्जय॥",
        "dharma-kṣetre kuru-kṣetre samavetā yuyutsavaḥ / māmakāḥ pāṇḍavāś caiva kim akurvata sañjaya",
        "Dhritarashtra said: On the field of dharma, the field of the Kurus, gathered and eager to fight, what did my sons and the sons of Pandu do, Sanjaya?",
        "The blind king asks his charioteer, who has the gift of distant sight, to tell him of the battle. The field is called the field of dharma before a word of teaching is spoken."),
    "2.13" to listOf(
        "देहिनोऽस्मिन्यथा देहे कौमारं यौवनं जरा। तथा देहान्तरप्राप्तिर्धीरस्तत्र न मुह्यति॥",
        "dehino 'smin yathā dehe kaumāraṁ yauvanaṁ jarā / tathā dehāntara-prāptir dhīras tatra na muhyati",
        "As the embodied self passes in this body through childhood, youth and old age, so it passes on to another body; the steady one is not confused by this.",
        "Change of body is set beside the changes of one life, which no one mourns."),
    "2.20" to listOf(
        "न जायते म्रियते वा कदाचिन् नायं भूत्वा भविता वा न भूयः। अजो नित्यः शाश्वतोऽयं पुराणो न हन्यते हन्यमाने शरीरे॥",
        "na jāyate mriyate vā kadācin nāyaṁ bhūtvā bhavitā vā na bhūyaḥ / ajo nityaḥ śāśvato 'yaṁ purāṇo na hanyate hanyamāne śarīre",
        "It is never born and never dies; having been, it will not cease to be. Unborn, eternal, lasting and ancient, it is not slain when the body is slain.",
        "Krishna answers Arjuna's grief by speaking of the self that does not begin or end."),
    "2.22" to listOf(
        "वासांसि जीर्णानि यथा विहाय नवानि गृह्णाति नरोऽपराणि। तथा शरीराणि विहाय जीर्णान्यन्यानि संयाति नवानि देही॥",
        "vāsāṁsi jīrṇāni yathā vihāya navāni gṛhṇāti naro 'parāṇi / tathā śarīrāṇi vihāya jīrṇāny anyāni saṁyāti navāni dehī",
        "As a man casts off worn-out clothes and puts on new ones, so the embodied self casts off worn-out bodies and enters others that are new.",
        "The image of changing clothes makes the teaching of 2.13 plain."),
    "2.47" to listOf(
        "कर्मण्येवाधिकारस्ते मा फलेषु कदाचन। मा कर्मफलहेतुर्भूर्मा ते सङ्गोऽस्त्वकर्मणि॥",
        "karmaṇy evādhikāras te mā phaleṣu kadācana / mā karma-phala-hetur bhūr mā te saṅgo 'stv akarmaṇi",
        "Your right is to the work alone, never to its fruits. Do not let the fruit be your motive, and do not cling to doing nothing.",
        "The best known verse of the teaching on action: act fully, without making the result the reason for acting."),
)
