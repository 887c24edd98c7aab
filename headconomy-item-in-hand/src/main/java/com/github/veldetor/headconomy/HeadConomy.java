/*
 * Drops mob and player heads on death, each with a configured chance, and lets a player sell a
 * held head for money through the Vault economy. onEnable connects the economy into the static
 * econ field, registers the inner listener and writes the default config. The listener rolls
 * against "heads.<type>.dropChance" to create skull items. The sellhead command matches the held
 * skull's durability to a head type, deposits "heads.<type>.value" and removes one item. The
 * command, the listener and headValue all read through getConfig(), so a reload changes drop
 * chances and prices together.
 */
package com.github.veldetor.headconomy;

import java.util.Random;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class HeadConomy extends JavaPlugin {
    private static final Logger log = Logger.getLogger("Minecraft");
    /**
     * Set by setupEconomy during onEnable and null until then; sellhead calls it without a null
     * check.
     */
    public static Economy econ = null;

    public void onDisable() {
        log.info(String.format("[%s] Disabled Version %s", ChatColor.GOLD +  getDescription().getName(), ChatColor.GREEN +  getDescription().getVersion()));
    }

    @Override
    public void onEnable() {
        // On failure the plugin disables itself and returns before the listener is registered or
        // the config is written.
        if (!setupEconomy()) {
            log.severe(String.format("[%s] - Disabled due to no Vault dependency found!", ChatColor.RED + getDescription().getName()));
            getServer().getPluginManager().disablePlugin(this);
            return;   
        }
        PluginManager pluginman = getServer().getPluginManager();
        pluginman.registerEvents(new HeadConomyListener(), this);
        // copyDefaults merges the bundled default values into the loaded config, and saveConfig
        // writes the result to disk so that missing keys appear in the file.
        getConfig().options().copyDefaults(true);
        saveConfig();
    }

    /**
     * Returns true only when the Vault plugin is loaded, an Economy service is registered and its
     * provider is non-null.
     */
    private boolean setupEconomy() {
        if (getServer().getPluginManager().getPlugin("Vault") == null) {
            return false;
        }

        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) {
            return false;
        }
        econ = rsp.getProvider();
        if (econ != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads "heads.<head>.value" as a string and parses it as an int, so "zombie" reads
     * heads.zombie.value. A missing key gives null and a value such as "2.5" is not an integer,
     * and in both cases parseInt throws NumberFormatException.
     */
    public int headValue(String head) {
        return Integer.parseInt(getConfig().getString("heads." + head + ".value"));
    }

    /**
     * Only players are handled and any other sender gets false. Handled commands return true,
     * while "headconomy" with unknown arguments falls through to the final false.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
        if ((sender instanceof Player)) {
            String prefixResult = getConfig().getString("prefix");
            // replaceAll takes a regex, but these patterns contain no special characters, so they
            // match literally. A prefix of "&6[Shop]&f " becomes gold "[Shop]" followed by white
            // text. Only the digits 0–9 and the lowercase letters a–f are translated, so other
            // &-codes stay as typed.
            prefixResult = prefixResult.replaceAll("&f", ("" + ChatColor.WHITE));
            prefixResult = prefixResult.replaceAll("&e", ("" + ChatColor.YELLOW));
            prefixResult = prefixResult.replaceAll("&d", ("" + ChatColor.LIGHT_PURPLE));
            prefixResult = prefixResult.replaceAll("&c", ("" + ChatColor.RED));
            prefixResult = prefixResult.replaceAll("&b", ("" + ChatColor.AQUA));
            prefixResult = prefixResult.replaceAll("&a", ("" + ChatColor.GREEN));
            prefixResult = prefixResult.replaceAll("&9", ("" + ChatColor.BLUE));
            prefixResult = prefixResult.replaceAll("&8", ("" + ChatColor.DARK_GRAY));
            prefixResult = prefixResult.replaceAll("&7", ("" + ChatColor.GRAY));
            prefixResult = prefixResult.replaceAll("&6", ("" + ChatColor.GOLD));
            prefixResult = prefixResult.replaceAll("&5", ("" + ChatColor.DARK_PURPLE));
            prefixResult = prefixResult.replaceAll("&4", ("" + ChatColor.DARK_RED));
            prefixResult = prefixResult.replaceAll("&3", ("" + ChatColor.DARK_AQUA));
            prefixResult = prefixResult.replaceAll("&2", ("" + ChatColor.DARK_GREEN));
            prefixResult = prefixResult.replaceAll("&1", ("" + ChatColor.DARK_BLUE));
            prefixResult = prefixResult.replaceAll("&0", ("" + ChatColor.BLACK));
            Player player = (Player) sender;
            if (cmd.getName().equalsIgnoreCase("headconomy")) {
                if (args.length == 0) {
                    // The version reply uses a fixed "[HeadConomy]" tag, not the configured
                    // prefix.
                    player.sendMessage(ChatColor.GOLD + "[HeadConomy] " + ChatColor.GREEN + " Currently running version " +  getDescription().getVersion());
                    return true;
                } else if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {
                    // Either the permission node or operator status is enough.
                    if (!(player.hasPermission("headconomy.reload") || sender.isOp())) {
                        player.sendMessage(ChatColor.RED + "Sorry, you don't have permission to do that.");
                    } else {
                        // reloadConfig rereads the file from disk, so drop rolls and sale prices
                        // after this use the new values.
                        reloadConfig();
                        player.sendMessage(ChatColor.GOLD + "[HeadConomy] " + ChatColor.GREEN + " Configuration Reloaded!");
                    }
                    return true;
                }
            } else if (cmd.getName().equalsIgnoreCase("sellhead")) {
                // Durability selects the head type: 2 zombie, 0 skeleton, 4 creeper, 3 player, 1
                // wither skeleton, matching the values the listener gives the skulls it creates.
                // These are separate ifs, but each one rereads the hand. After a sale the stack
                // keeps its durability or becomes AIR, so at most one head is sold per command.
                if ((player.getItemInHand() != null && (player.getItemInHand().getType() == Material.SKULL_ITEM) && (player.getItemInHand().getDurability() == 2))) {
                    // The int value widens to the double amount. The message below calls headValue
                    // again, so the config is parsed twice per sale.
                    EconomyResponse r = econ.depositPlayer(player.getName(), headValue("zombie"));
                    if (r.transactionSuccess()) {
                        player.sendMessage(prefixResult + ChatColor.GREEN + "Zombie head sold for " + ChatColor.LIGHT_PURPLE + getConfig().getString("currencySymbol") + headValue("zombie"));
                        // A stack of 3 drops to 2. A stack of 1 is replaced with AIR, so the hand
                        // is never left holding a zero-count stack.
                        int invAmount = player.getInventory().getItemInHand().getAmount();
                        if(invAmount > 1) {
                            player.getInventory().getItemInHand().setAmount(player.getInventory().getItemInHand().getAmount() - 1);
                        } else {
                            player.getInventory().setItemInHand(new ItemStack(Material.AIR));
                        }
                    }
                }
                // Reached with the same hand item; it matches only when no zombie head was held.
                if ((player.getItemInHand() != null && (player.getItemInHand().getType() == Material.SKULL_ITEM) && (player.getItemInHand().getDurability() == 0))) {
                    EconomyResponse r = econ.depositPlayer(player.getName(), headValue("skeleton"));
                    if (r.transactionSuccess()) {
                        player.sendMessage(prefixResult + ChatColor.GREEN + "Skeleton head sold for " + ChatColor.LIGHT_PURPLE + getConfig().getString("currencySymbol") + headValue("skeleton"));
                        int invAmount = player.getInventory().getItemInHand().getAmount();
                        if(invAmount > 1) {
                            player.getInventory().getItemInHand().setAmount(player.getInventory().getItemInHand().getAmount() - 1);
                        } else {
                            player.getInventory().setItemInHand(new ItemStack(Material.AIR));
                        }
                    }
                }
                // Creeper heads use durability 4, priced from heads.creeper.value.
                if ((player.getItemInHand() != null && (player.getItemInHand().getType() == Material.SKULL_ITEM) && (player.getItemInHand().getDurability() == 4))) {
                    EconomyResponse r = econ.depositPlayer(player.getName(), headValue("creeper"));
                    if (r.transactionSuccess()) {
                        player.sendMessage(prefixResult + ChatColor.GREEN + "Creeper head sold for " + ChatColor.LIGHT_PURPLE + getConfig().getString("currencySymbol") + headValue("creeper"));
                        int invAmount = player.getInventory().getItemInHand().getAmount();
                        if(invAmount > 1) {
                            player.getInventory().getItemInHand().setAmount(player.getInventory().getItemInHand().getAmount() - 1);
                        } else {
                            player.getInventory().setItemInHand(new ItemStack(Material.AIR));
                        }
                    }
                }
                // Durability 3 is the kind of head onPlayerDeath creates, priced from
                // heads.player.value.
                if ((player.getItemInHand() != null && (player.getItemInHand().getType() == Material.SKULL_ITEM) && (player.getItemInHand().getDurability() == 3))) {
                    EconomyResponse r = econ.depositPlayer(player.getName(), headValue("player"));
                    if (r.transactionSuccess()) {
                        player.sendMessage(prefixResult + ChatColor.GREEN + "Player head sold for " + ChatColor.LIGHT_PURPLE + getConfig().getString("currencySymbol") + headValue("player"));
                        int invAmount = player.getInventory().getItemInHand().getAmount();
                        if(invAmount > 1) {
                            player.getInventory().getItemInHand().setAmount(player.getInventory().getItemInHand().getAmount() - 1);
                        } else {
                            player.getInventory().setItemInHand(new ItemStack(Material.AIR));
                        }
                    }
                }
                // Wither skeleton heads use durability 1 and the key "wither_skeleton" with an
                // underscore.
                if ((player.getItemInHand() != null && (player.getItemInHand().getType() == Material.SKULL_ITEM) && (player.getItemInHand().getDurability() == 1))) {
                    EconomyResponse r = econ.depositPlayer(player.getName(), headValue("wither_skeleton"));
                    if (r.transactionSuccess()) {
                        player.sendMessage(prefixResult + ChatColor.GREEN + "Wither Skeleton head sold for " + ChatColor.LIGHT_PURPLE + getConfig().getString("currencySymbol") + headValue("wither_skeleton"));
                        int invAmount = player.getInventory().getItemInHand().getAmount();
                        if(invAmount > 1) {
                            player.getInventory().getItemInHand().setAmount(player.getInventory().getItemInHand().getAmount() - 1);
                        } else {
                            player.getInventory().setItemInHand(new ItemStack(Material.AIR));
                        }
                    }
                }
                // Returns true even when the hand holds no matching skull, and no message is sent
                // then.
                return true;
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * A non-static inner class, so it can call the enclosing plugin's getConfig() on every event.
     */
    public class HeadConomyListener implements Listener {

        /**
         * One Random instance is shared by all drop rolls of this listener.
         */
        private Random dropChance = new Random();

        @EventHandler
        public void onEntityDeath(EntityDeathEvent event) {
            // Each mob type has its own block, and an entity matches at most one of them.
            if (event.getEntityType() == EntityType.ZOMBIE) {
                // nextInt(100) yields 0–99 and the head drops when the roll is below dropChance,
                // so the value acts as a percentage. With 25 the rolls 0–24 drop (25%), 0 never
                // drops, and 100 or more always drops. A missing key reads as 0 from getInt.
                if (dropChance.nextInt(100) < getConfig().getInt("heads.zombie.dropChance")) {
                    // Durability 2 is the value sellhead treats as a zombie head.
                    ItemStack skull = new ItemStack(Material.SKULL_ITEM, 1, (short) 2);
                    SkullMeta meta = (SkullMeta) skull.getItemMeta();
                    // The owner is set to the entity type's name, such as "ZOMBIE".
                    meta.setOwner(event.getEntity().getType().toString());
                    skull.setItemMeta(meta);
                    // The skull is spawned into the world at the death location rather than added
                    // to the event's drop list.
                    event.getEntity().getWorld().dropItemNaturally(event.getEntity().getLocation(), skull);
                }
            }
            if (event.getEntityType() == EntityType.SKELETON) {
                if (dropChance.nextInt(100) < getConfig().getInt("heads.skeleton.dropChance")) {
                    // Durability 0 matches the skeleton check in sellhead.
                    ItemStack skull = new ItemStack(Material.SKULL_ITEM, 1, (short) 0);
                    SkullMeta meta = (SkullMeta) skull.getItemMeta();
                    meta.setOwner(event.getEntity().getType().toString());
                    skull.setItemMeta(meta);
                    event.getEntity().getWorld().dropItemNaturally(event.getEntity().getLocation(), skull);
                }
            }
            if (event.getEntityType() == EntityType.CREEPER) {
                if (dropChance.nextInt(100) < getConfig().getInt("heads.creeper.dropChance")) {
                    // Durability 4 matches the creeper check in sellhead.
                    ItemStack skull = new ItemStack(Material.SKULL_ITEM, 1, (short) 4);
                    SkullMeta meta = (SkullMeta) skull.getItemMeta();
                    meta.setOwner(event.getEntity().getType().toString());
                    skull.setItemMeta(meta);
                    event.getEntity().getWorld().dropItemNaturally(event.getEntity().getLocation(), skull);
                }
            }
            if (event.getEntityType() == EntityType.WITHER_SKELETON) {
                if (dropChance.nextInt(100) < getConfig().getInt("heads.wither_skeleton.dropChance")) {
                    // Durability 1 matches the wither skeleton check in sellhead.
                    ItemStack skull = new ItemStack(Material.SKULL_ITEM, 1, (short) 1);
                    SkullMeta meta = (SkullMeta) skull.getItemMeta();
                    meta.setOwner(event.getEntity().getType().toString());
                    skull.setItemMeta(meta);
                    event.getEntity().getWorld().dropItemNaturally(event.getEntity().getLocation(), skull);
                }
            }
        }

        @EventHandler
        public void onPlayerDeath(PlayerDeathEvent event) {
            Player player = event.getEntity();
            // getKiller is null for deaths without a player killer, so instanceof fails and no
            // head drops.
            if (event.getEntity().getKiller() instanceof Player) {
                if (dropChance.nextInt(100) < getConfig().getInt("heads.player.dropChance")) {
                    // Durability 3 matches the "player" price in sellhead.
                    ItemStack skull = new ItemStack(Material.SKULL_ITEM, 1, (short) 3);
                    SkullMeta meta = (SkullMeta) skull.getItemMeta();
                    // The owner is set to the dead player's name, unlike the mob heads, which are
                    // set to the entity type name.
                    meta.setOwner(player.getName());
                    skull.setItemMeta(meta);
                    player.getWorld().dropItemNaturally(player.getLocation(), skull);
                }
            }
        }
    }
}
