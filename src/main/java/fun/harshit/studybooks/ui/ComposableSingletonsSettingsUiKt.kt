package `fun`.harshit.studybooks.ui

import N.m_2
import P1.G
import c2.e_2
import c2.f_2

/**
 * Each field pairs one lambda object with a fixed integer through V.c_2; each integer differs from
 * the others and stays with its lambda.
 */
internal object ComposableSingletonsSettingsUiKt {
    @JvmField
    var lambda_1: e_2<m_2, Int, G> = V.c_2(-1115918359, ComposableSingletonsSettingsUiKt1, false)

    @JvmField
    var lambda_2: f_2<t.d0_2, m_2, Int, G> = V.c_2(637466394, ComposableSingletonsSettingsUiKt6, false)

    @JvmField
    var lambda_3: e_2<m_2, Int, G> = V.c_2(1755810469, ComposableSingletonsSettingsUiKt7, false)

    @JvmField
    var lambda_4: e_2<m_2, Int, G> = V.c_2(-1813160242, ComposableSingletonsSettingsUiKt8, false)

    @JvmField
    var lambda_5: e_2<m_2, Int, G> = V.c_2(-1468596883, ComposableSingletonsSettingsUiKt9, false)

    @JvmField
    var lambda_6: e_2<m_2, Int, G> = V.c_2(1737835346, ComposableSingletonsSettingsUiKt10, false)

    @JvmField
    var lambda_7: e_2<m_2, Int, G> = V.c_2(608197046, ComposableSingletonsSettingsUiKt11, false)

    @JvmField
    var lambda_8: e_2<m_2, Int, G> = V.c_2(408697576, ComposableSingletonsSettingsUiKt12, false)

    @JvmField
    var lambda_9: e_2<m_2, Int, G> = V.c_2(642123039, ComposableSingletonsSettingsUiKt13, false)

    @JvmField
    var lambda_10: e_2<m_2, Int, G> = V.c_2(-1587858288, ComposableSingletonsSettingsUiKt2, false)

    @JvmField
    var lambda_11: e_2<m_2, Int, G> = V.c_2(-1789953990, ComposableSingletonsSettingsUiKt3, false)

    @JvmField
    var lambda_12: e_2<m_2, Int, G> = V.c_2(1577470708, ComposableSingletonsSettingsUiKt4, false)

    @JvmField
    var lambda_13: e_2<m_2, Int, G> = V.c_2(1611396701, ComposableSingletonsSettingsUiKt5, false)
}
