// Stand-in for the Bukkit server API (not served by any registry here): only what HeadConomy calls.
package org.bukkit.inventory;

import org.bukkit.Material;

// One hand slot, under both the old in-hand and the main-hand names.
public class PlayerInventory {
    private ItemStack hand = new ItemStack(Material.AIR);

    public ItemStack getItemInHand() {
        return hand;
    }

    public void setItemInHand(ItemStack item) {
        hand = item;
    }

    public ItemStack getItemInMainHand() {
        return hand;
    }

    public void setItemInMainHand(ItemStack item) {
        hand = item;
    }
}
