// Stand-in for the Bukkit API: ChatColor.
package org.bukkit;

public enum ChatColor {
    /**
     * Only five colors exist here. Bukkit has sixteen plus the formatting codes.
     */
    RED('c'), GREEN('a'), YELLOW('e'), GOLD('6'), AQUA('b');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
