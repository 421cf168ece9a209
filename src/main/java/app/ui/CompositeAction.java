/*
 * Packs two objects and a kind into one no-argument action whose invoke dispatches on kind. Kind 0
 * calls a callback with an empty string, then calls a(8, false, true) on a focus object. Kind 1
 * runs an outer action, then the ButtonConfig's own onClick. Kind 2 sets the system bar appearance
 * from ThemeSettings. Kinds 3 to 7 and the default forward to a sync label helper and to
 * kotlinx.serialization helpers. The casts in each branch decide what first and second must hold
 * for that kind.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;

import fun.harshit.studybooks.sync.SyncSettingsKt;

import kotlinx.serialization.SealedClassSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.internal.EnumSerializer;
import kotlinx.serialization.internal.ObjectSerializer;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonNamingStrategy;
import kotlinx.serialization.json.internal.JsonNamesMapKt;

public final class CompositeAction implements c2.a {
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * first and second have no fixed type. Each kind casts them differently, so a mismatched pair
     * fails with a ClassCastException only when invoke runs.
     */
    public CompositeAction(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                ((c2.c_2) this.first).invoke("");
                androidx.compose.ui.focus.b_2 focusManager = (androidx.compose.ui.focus.b_2) (e0.i_2) this.second;
                focusManager.a(8, false, true);
                return P1.G.a;
            }
            case 1: {
                ((c2.a) this.first).invoke();
                ((ButtonConfig) this.second).onClick.invoke();
                return P1.G.a;
            }
            case 2: {
                View view = (View) this.first;
                Context context = view.getContext();
                // When the context is not an Activity, window stays null and nothing is changed.
                Activity activity = context instanceof Activity ? (Activity) context : null;
                Window window = activity != null ? activity.getWindow() : null;
                if (window != null) {
                    B.o0_2 keyboardController = new B.o0_2(view);
                    T1.g_2 insetsController;
                    // API level 30 and above uses h1.a0_2, and older releases use h1.Z_2. Both
                    // receive the same window and the same B.o0_2 wrapper around the view.
                    if (Build.VERSION.SDK_INT >= 30) {
                        insetsController = new h1.a0_2(window, keyboardController);
                    } else {
                        insetsController = new h1.Z_2(window, keyboardController);
                    }
                    // Light system bars only when the theme is not dark.
                    ThemeSettings themeSettings = (ThemeSettings) this.second;
                    insetsController.m0(!themeSettings.isDark);
                    insetsController.l0(!themeSettings.isDark);
                }
                return P1.G.a;
            }
            case 3:
                return SyncSettingsKt.syncLabel((Context) this.first, (N.j0_2) this.second);
            case 4:
                return SealedClassSerializer.c((String) this.first, (SealedClassSerializer) this.second);
            case 5:
                return EnumSerializer.a((EnumSerializer) this.first, (String) this.second);
            case 6:
                return ObjectSerializer.b((String) this.first, (ObjectSerializer) this.second);
            case 7:
                return JsonNamesMapKt.a((SerialDescriptor) this.first, (Json) this.second);
            // Every kind above 7 reaches this branch and needs a SerialDescriptor and a
            // JsonNamingStrategy.
            default:
                return JsonNamesMapKt.b((SerialDescriptor) this.first, (JsonNamingStrategy) this.second);
        }
    }
}
