/*
 * Builds the settings screen as one scrolling column of titled sections, each holding rows that
 * either write a preference as soon as they are tapped or show a value read when the screen is
 * first composed. The sample-data selector keeps the stored mode in local state and writes it to
 * the BooksEnv key-value store on every pick. The problem-report area keeps the typed message, the
 * fetched report text and the dialog flag in remembered state. View report fills the text and
 * raises the flag, and the dialog at the bottom of the function shows it. Leaving the screen calls
 * BooksIngest.settings().
 */
package `fun`.harshit.studybooks.ui

import android.content.Intent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.ui.ConfirmDialog
import app.ui.DsCentered
import app.ui.LabeledItem as DsRow
import app.ui.ScreenScaffold as DsScaffold
import app.ui.ListItemWithLabels as DsSection
import app.ui.ItemList as PageIndicator
import app.ui.SelectableItem
import app.ui.TextFieldContent
import app.ui.getDsTokens
import app.ui.sectionSpacing
import app.ui.spacingLarge
import app.ui.themeLook
import `fun`.harshit.studybooks.BooksEnv
import `fun`.harshit.studybooks.data.BookFiles
import `fun`.harshit.studybooks.data.BookPrefs
import `fun`.harshit.studybooks.data.CrashLog
import `fun`.harshit.studybooks.sync.BooksIngest
import `fun`.harshit.studybooks.sync.SyncSettingsSection

internal val VOICE_ENGINES = listOf("Natural", "Google", "Samsung", "Phone")
/**
 * Order matters: the selector works by index into this list, and each name maps to a stored code
 * of "1", "0" or "".
 */
private val MOCK_MODES = listOf("Automatic", "Always", "Never")

/**
 * Settings: reader groups, read-aloud, sample data, sync, storage, Keel
 * identity and theme, and a problem report that can be shared.
 */
@Composable
fun SettingsScreen(onBack: () -> Unit, modifier: Modifier = Modifier) {
    // onDispose runs only when SettingsScreen leaves composition, so BooksIngest.settings() fires
    // on leaving the screen, not on entering it.
    DisposableEffect(Unit) { onDispose { BooksIngest.settings() } }
    val ctx = LocalContext.current
    val look = themeLook()
    var showReport by remember { mutableStateOf(false) }
    var report by remember { mutableStateOf("") }
    // The message starts with the device details and a prompt. It is remembered so typed text
    // survives recomposition, but it resets each time the screen is opened again.
    var what by remember { mutableStateOf(CrashLog.deviceInfo() + "\n\nWhat went wrong:\n") }

    DsScaffold("Settings", modifier, onBack, "Books") { padding ->
        Box(
            Modifier.fillMaxSize().verticalScroll(rememberScrollState())
                .padding(top = padding.calculateTopPadding(), bottom = spacingLarge),
        ) {
            DsCentered {
                // ── Reader groups ──
                ReaderThemeGroup()
                ReaderTextGroup()
                ReaderPageGroup()
                ReaderScreenGroup()

                // ── PDF note ──
                DsSection(
                    Modifier.padding(top = sectionSpacing),
                    footer = "White PDF pages are shown dark with light text in the dark reader themes.",
                ) { SettingsInvertPdfRow() }

                // ── Read aloud ──
                DsSection(
                    Modifier.padding(top = sectionSpacing),
                    "Read aloud",
                    "Natural is the server voice (needs internet, best sound). Google and Samsung use that speech engine on the phone with its best voice. Phone uses the phone default.",
                ) { SettingsVoiceRows() }

                // ── Library: free-only filter and sample data ──
                var mock by remember {
                    // Read once while the screen stays composed. A missing key becomes "", which
                    // means Automatic, and stray spaces are trimmed, so " 1 " is read as "1".
                    mutableStateOf(BooksEnv.kvGet("books_mock")?.trim() ?: "")
                }
                DsSection(
                    Modifier.padding(top = sectionSpacing),
                    "Library",
                    "Sample data: Automatic shows sample books only when the server catalogue cannot be reached. Always forces them, Never shows errors instead.",
                ) {
                    // The switch shows BookPrefs.freeOnly and hands the new checked value straight
                    // to putFreeOnly.
                    SelectableItem(
                        label = "Free only",
                        selected = BookPrefs.freeOnly,
                        onClick = { BookPrefs.putFreeOnly(it) },
                        description = "Hide lending-only (borrow) books from search and shelves.",
                    )
                    CtlRow("Sample data") {
                        // "1" forces sample data, "0" turns it off, "" is automatic.
                        val modeIdx = MOCK_MODES.indexOfFirst {
                            // For example, a stored "0" matches "Never" at index 2. An unexpected
                            // value such as "yes" matches nothing, so indexOfFirst gives -1 and
                            // coerceAtLeast(0) shows Automatic.
                            mock == when (it) { "Always" -> "1"; "Never" -> "0"; else -> "" }
                        }.coerceAtLeast(0)
                        // onSelect updates the local state first so the selector redraws at once,
                        // then persists it. Automatic is saved as an empty string rather than by
                        // removing the key.
                        PageIndicator(
                            items = MOCK_MODES,
                            selectedIndex = modeIdx,
                            onSelect = { i ->
                                mock = when (MOCK_MODES[i]) {
                                    "Always" -> "1"
                                    "Never" -> "0"
                                    else -> ""
                                }
                                BooksEnv.kvPut("books_mock", mock)
                            },
                        )
                    }
                }

                // ── Sync ──
                SyncSettingsSection()
                DsSection(
                    Modifier.padding(top = sectionSpacing),
                    "Sync",
                    "The server keeps your reading positions, highlights, notes and bookmarks. This phone works on its own when offline and catches up on the next start or resume.",
                ) { SettingsSyncRows() }

                // ── This app: look, token, storage, version ──
                val storageBytes = remember {
                    // Runs only on first composition because remember has no keys. The size shown
                    // does not change while the screen stays open, even if books are added or
                    // removed.
                    BookFiles.load()
                    BookFiles.totalBytes()
                }
                DsSection(
                    Modifier.padding(top = sectionSpacing),
                    "This app",
                    "The look follows Keel: change the theme there and it applies when you come back to this app.",
                ) {
                    DsRow("Look", value = look.label)
                    // Only the exact theme name "default" is shown as Default; any other value
                    // reads as coming from Keel.
                    DsRow("Theme", value = if (look.theme == "default") "Default" else "From Keel")
                    // With a token present, the row names its source, and a null source is shown
                    // as "own".
                    DsRow(
                        "Token",
                        value = if (BooksEnv.token != null) "Shared (${BooksEnv.identity.tokenSource ?: "own"})"
                        else "Not found",
                    )
                    // Integer division truncates, so 1,572,864 bytes shows as 1 MB and anything
                    // under 1 MiB shows 0 MB.
                    DsRow("Books on phone", value = "${storageBytes / (1024 * 1024)} MB")
                    DsRow("Version", value = "0.4.0")
                    DsRow(
                        "Open Keel",
                        subtitleAction = { Text("›") },
                        selected = true,
                        action = {
                            val launch = ctx.packageManager.getLaunchIntentForPackage("com.example.studylauncher")
                            if (launch != null) {
                                // getLaunchIntentForPackage gives null when that package has no
                                // launch entry, in which case the tap does nothing. runCatching
                                // swallows any failure to start it. FLAG_ACTIVITY_NEW_TASK lets
                                // the start work from a context that is not an Activity.
                                runCatching {
                                    ctx.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                                }
                            }
                        },
                    )
                }

                // ── Report a problem ──
                DsSection(
                    Modifier.padding(top = sectionSpacing),
                    "Report a problem",
                    if (CrashLog.hasProblems()) "A crash or error was recorded on this phone. Share the report so the cause can be seen."
                    else "No crash recorded. If a book hangs or closes, describe it and share the report: it holds the app version, this phone, the last 200 reader log lines and recent errors.",
                ) {
                    CtlRow {
                        TextFieldContent(what, { what = it }, Modifier.fillMaxWidth(), "Your message", minLines = 4)
                    }
                    DsRow(
                        "Share report",
                        subtitleAction = { Text("›") },
                        selected = false,
                        action = {
                            val body = buildString {
                                // The body is the trimmed user message, a blank line, then
                                // CrashLog.report(false), so the shared text always begins with
                                // what the user typed.
                                append(what.trim())
                                append("\n\n")
                                append(CrashLog.report(false))
                            }
                            runCatching {
                                // The chooser lets the user pick any app that accepts plain text.
                                // Failures to open it are swallowed by runCatching and leave no
                                // message.
                                ctx.startActivity(
                                    Intent.createChooser(
                                        Intent(Intent.ACTION_SEND)
                                            .setType("text/plain")
                                            .putExtra(Intent.EXTRA_SUBJECT, "Keel Books 0.4.0 report")
                                            .putExtra(Intent.EXTRA_TEXT, body),
                                        "Share report",
                                    ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                                )
                            }
                        },
                    )
                    // The report is fetched at tap time, so the dialog shows the log as it stands
                    // then, not as it was when the screen opened.
                    DsRow(
                        "View report",
                        subtitleAction = { Text("›") },
                        selected = true,
                        action = {
                            report = CrashLog.report()
                            showReport = true
                        },
                    )
                    // Clears the log at once with no confirmation step.
                    DsRow(
                        "Clear report",
                        action = { CrashLog.clear() },
                        selected = false,
                        danger = true,
                    )
                }
            }
        }
    }

    // Drawn after the scaffold so it sits over the whole screen. Dismissing and pressing Close
    // both just lower the flag, and the report text is kept until the next View.
    if (showReport) {
        ConfirmDialog(
            title = "Report",
            onDismiss = { showReport = false },
            confirmText = "Close",
            onConfirm = { showReport = false },
        ) {
            // Only the first 6000 characters are shown. The text is held to at most 360 dp tall
            // and scrolls within that, so a long report cannot push the Close button off screen.
            Text(
                report.take(6000),
                Modifier.heightIn(max = 360.dp).verticalScroll(rememberScrollState()),
                style = getDsTokens().body,
            )
        }
    }
}
