// Stand-in for the Bukkit server API (not served by any registry here): only what HeadConomy calls.
package org.bukkit.inventory.meta;

public class SkullMeta implements ItemMeta {
    private String owner;

    /**
     * Returns nothing here; Bukkit's setOwner returns a boolean.
     */
    public void setOwner(String owner) {
        this.owner = owner;
    }

    @Override
    public String toString() {
        return owner == null ? "" : " owner " + owner;
    }
}
