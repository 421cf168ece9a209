package fun.harshit.studybooks.ui;

/**
 * No-argument callback passing a captured name to a captured function, chosen by {@code kind}.
 */
public final class ThunkRouter implements c2.a {
    public final int kind;
    public final c2.c_2 controller;
    public final String name;
    /**
     * The parameter order is kind, name, controller, unlike the field order.
     */
    public ThunkRouter(int kind, String name, c2.c_2 controller) { this.kind = kind; this.controller = controller; this.name = name; }
    /**
     * Every kind passes controller before name. Any kind other than 0 or 1 goes to notifyText.
     */
    @Override public Object invoke() { switch (kind) { case 0: return BooksLibraryKt$SearchTab$2$1$1$4$1.selectCategory(controller, name); case 1: return BooksLibraryKt.invokeWithString(controller, name); default: return BooksUiKt.notifyText(controller, name); } }
}
