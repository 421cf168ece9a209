/*
 * Holds two float arrays, both empty until reassigned, plus a Compose int state that starts at 0
 * and can be observed for changes.
 */
package app.ui;

public final class FloatArrayHolder {
    public float[] heights = new float[0];
    public float[] widths = new float[0];
    public final androidx.compose.runtime.MutableIntState measureState = androidx.compose.runtime.SnapshotIntStateKt.mutableIntStateOf(0);
}
