// Stand-in for the Bukkit server API (not served by any registry here): only what HeadConomy calls.
package org.bukkit;

import java.io.PrintStream;

import org.bukkit.inventory.ItemStack;

public class World {
    private final PrintStream out;

    public World(PrintStream out) {
        this.out = out;
    }

    /**
     * Only prints the item; Bukkit spawns it and returns the Item.
     */
    public void dropItemNaturally(Location location, ItemStack item) {
        out.println("drop " + item);
    }
}
