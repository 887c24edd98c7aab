// Stand-in for the Bukkit server API (not served by any registry here): only what HeadConomy calls.
package org.bukkit.entity;

import java.io.PrintStream;

import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Player extends LivingEntity implements CommandSender {
    private final String name;
    private final boolean op;
    private final PrintStream out;
    private final PlayerInventory inventory = new PlayerInventory();

    public Player(String name, boolean op, World world, PrintStream out) {
        super(EntityType.PLAYER, world);
        this.name = name;
        this.op = op;
        this.out = out;
    }

    public String getName() {
        return name;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public ItemStack getItemInHand() {
        return inventory.getItemInHand();
    }

    @Override
    public void sendMessage(String message) {
        out.println("[" + name + "] " + message);
    }

    // Every permission here defaults to op.
    @Override
    public boolean hasPermission(String permission) {
        // plugin.yml permission defaults are ignored here, whereas Bukkit grants a permission
        // declared default true even to non-ops.
        return op;
    }

    @Override
    public boolean isOp() {
        return op;
    }
}
