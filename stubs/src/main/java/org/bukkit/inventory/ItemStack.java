// Stand-in for the Bukkit server API (not served by any registry here): only what HeadConomy calls.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ItemStack {
    private final Material type;
    private final short durability;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1, (short) 0);
    }

    public ItemStack(Material type, int amount, short durability) {
        this.type = type;
        this.amount = amount;
        this.durability = durability;
    }

    public Material getType() {
        return type;
    }

    public short getDurability() {
        return durability;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public ItemMeta getItemMeta() {
        // Unlike Bukkit, returns the stored meta uncopied, and null for unset non-skull items.
        if (meta == null && type == Material.SKULL_ITEM) {
            return new SkullMeta();
        }
        return meta;
    }

    public void setItemMeta(ItemMeta meta) {
        this.meta = meta;
    }

    // As the stand-in server prints it, e.g. "SKULL_ITEM:3 x1 owner Alex".
    @Override
    public String toString() {
        return type + ":" + durability + " x" + amount + (meta == null ? "" : meta);
    }
}
