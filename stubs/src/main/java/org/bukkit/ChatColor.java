// Stand-in for the Bukkit server API (not served by any registry here): only what HeadConomy calls.
package org.bukkit;

/**
 * Only the sixteen colours; Bukkit also has formatting codes such as BOLD and RESET.
 */
public enum ChatColor {
    BLACK, DARK_BLUE, DARK_GREEN, DARK_AQUA, DARK_RED, DARK_PURPLE, GOLD, GRAY,
    DARK_GRAY, BLUE, GREEN, AQUA, RED, LIGHT_PURPLE, YELLOW, WHITE;

    @Override
    public String toString() {
        return "\u00a7" + "0123456789abcdef".charAt(ordinal());
    }
}
