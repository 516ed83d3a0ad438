/*
 * Maps each of the three app variants to its colour palette, web-service identifier and Google
 * Play signature key. Every method is a when over the enum constant, so callers get per-app
 * behaviour just by holding the right AppType value. No state is shared and the methods can be
 * called in any order.
 */
package pt.norvatra.bibliotecadaines.Util

import android.graphics.Color
import android.os.Build

/**
 * Enum class used to distinguish the different apps, holding the information related to each app.
 *
 * When dealing with different apps functionality needs, use this class in order to adapt the codes to the app being used.
 */
enum class AppType {
    /**
     * Each method below ends its when in an else branch. A new constant needs its own branch in
     * each method, because otherwise it silently gets the NEWSSTAND_PLUS values and the compiler
     * gives no warning.
     */
    JORNAL_O_BENFICA,
    OS_LIVROS_DA_MARIA_INES,
    NEWSSTAND_PLUS;

    /**
     * Primary colour. NEWSSTAND_PLUS is the only constant that reaches the outer else branch, so
     * it gets white.
     */
    fun mainColor(): Color {
        return when (this) {
            OS_LIVROS_DA_MARIA_INES -> {
                return when {
                    // On Android O and later the colour is built from float red, green and blue
                    // components. Earlier versions take the else branch, which returns a fixed
                    // Color constant.
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                        // This inner return exits the whole function, so the outer when only
                        // yields a value for its own else branch.
                        Color.valueOf(0.8901960784313725f, 0.7294117647058823f, 0.4f)
                    }
                    else -> {
                        Color.valueOf(Color.RED)
                    }
                }
            }
            JORNAL_O_BENFICA -> {
                return when {
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                        Color.valueOf(0.7803921568627451f, 0.21960784313725490f, 0.21176470588235297f)
                    }
                    else -> {
                        Color.valueOf(Color.RED)
                    }
                }
            }
            else -> Color.valueOf(Color.WHITE)
        }
    }

    /**
     * For JORNAL_O_BENFICA both branches return the same values as mainColor, so its light and
     * main colours match. NEWSSTAND_PLUS gets gray.
     */
    fun lightColor(): Color {
        return when (this) {
            OS_LIVROS_DA_MARIA_INES -> {
                return when {
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                        Color.valueOf(0.996078431372549f, 0.9647058823529412f, 0.8784313725490196f)
                    }
                    else -> {
                        Color.valueOf(Color.CYAN)
                    }
                }
            }
            JORNAL_O_BENFICA -> {
                return when {
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                        Color.valueOf(0.7803921568627451f, 0.21960784313725490f, 0.21176470588235297f)
                    }
                    else -> {
                        Color.valueOf(Color.RED)
                    }
                }
            }
            else -> Color.valueOf(Color.GRAY)
        }
    }

    /**
     * Only OS_LIVROS_DA_MARIA_INES gets a colour of its own here. JORNAL_O_BENFICA repeats its
     * mainColor values, and NEWSSTAND_PLUS gets gray.
     */
    fun alternativeColor(): Color {
        return when (this) {
            OS_LIVROS_DA_MARIA_INES -> {
                return when {
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                        Color.valueOf(0.3647058823529412f, 0.5450980392156862f, 0.20784313725490197f)
                    }
                    else -> {
                        Color.valueOf(Color.GREEN)
                    }
                }
            }
            JORNAL_O_BENFICA -> {
                return when {
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                        Color.valueOf(0.7803921568627451f, 0.21960784313725490f, 0.21176470588235297f)
                    }
                    else -> {
                        Color.valueOf(Color.RED)
                    }
                }
            }
            else -> Color.valueOf(Color.GRAY)
        }
    }
    /**
     * Returns a fixed lowercase, hyphenated string for each app. NEWSSTAND_PLUS is reached only
     * through else.
     */
    fun getAppWSIdentifier(): String {
        return when (this) {
            OS_LIVROS_DA_MARIA_INES -> "os-livros-da-maria-ines"
            JORNAL_O_BENFICA -> "jorna-o-benfica"
            else -> "newsstand-plus"
        }
    }

    /**
     * Returns the signature key string for the two named apps. NEWSSTAND_PLUS falls through to the
     * else branch.
     */
    fun getGooglePlaySignatureKey(): String {
        return when (this) {
            JORNAL_O_BENFICA -> "GOOGLE_PLAY_PUBLIC_KEY_PLACEHOLDER_1"
            OS_LIVROS_DA_MARIA_INES -> "GOOGLE_PLAY_PUBLIC_KEY_PLACEHOLDER_2"
            else -> ""
        }
    }
}
