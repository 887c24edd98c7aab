/*
 * Drops mob and player skulls on death with configurable percent chances, and lets a player sell
 * the skull in their main hand for money through a Vault economy. onEnable must first resolve the
 * economy provider into the static econ field; if that fails, the plugin disables itself before
 * anything else is registered. Otherwise it registers the inner listener and saves the config. The
 * listener tags each skull it creates with a durability from 0 to 5, and headString and headValue
 * use those same numbers to name and price a head when /sellhead runs.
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
	 * Stays null until setupEconomy succeeds; /sellhead deposits through it, so it is only usable
	 * once onEnable has passed the Vault check.
	 */
	public static Economy econ = null;

    @Override
	public void onDisable() {
		// Message to send to the console.
		log.info(String.format("[%s] Disabled Version %s", ChatColor.GOLD + getDescription().getName(), ChatColor.GREEN + getDescription().getVersion()));
	}

    @Override
	public void onEnable() {
        //Check for the Vault dependency.
		if (!setupEconomy()) {
			log.severe(String.format("[%s] - Disabled due to no Vault dependency found!", ChatColor.RED + getDescription().getName()));
			// Returning right after disabling keeps the listener from being registered and the
			// config from being written for a plugin with no economy.
			getServer().getPluginManager().disablePlugin(this);
			return;
		}
		// Register our events
		PluginManager pluginman = getServer().getPluginManager();

		pluginman.registerEvents(new HeadConomyListener(), this);
		// Config file.
		getConfig().options().copyDefaults(true);
		saveConfig();

	}

	/**
	 * Fails in three cases: the Vault plugin is not loaded, no Economy service is registered, or
	 * the registration yields a null provider.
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
		return econ != null;
	}

	// Maps a skull durability value to a display name.
    public String headString(int headType) {
        // Any durability outside 0 to 5 keeps the "Unknown" label.
        String head = "Unknown";
        if (headType == 0) {
            head = "Skeleton";
        } else if (headType == 1) {
            head = "Wither Skeleton";
        } else if (headType == 2) {
            head = "Zombie";
        } else if (headType == 3) {
            head = "Player";
        } else if (headType == 4) {
            head = "Creeper";
        } else if (headType == 5) {
            head = "Dragon";
        }
        return head;
    }

    /**
     * Values are read as strings and parsed, so a config entry of "150" under heads.zombie.value
     * gives 150 for durability 2. A missing or non-numeric entry makes Integer.parseInt throw.
     * Durabilities outside 0 to 5 are worth 0.
     */
    public int headValue(int headType) {
        int headValue = 0;
        if (headType == 0) {
            headValue = Integer.parseInt(getConfig().getString("heads.skeleton.value"));
        } else if (headType == 1) {
            headValue = Integer.parseInt(getConfig().getString("heads.wither_skeleton.value"));
        } else if (headType == 2) {
            headValue = Integer.parseInt(getConfig().getString("heads.zombie.value"));
        } else if (headType == 3) {
            headValue = Integer.parseInt(getConfig().getString("heads.player.value"));
        } else if (headType == 4) {
            headValue = Integer.parseInt(getConfig().getString("heads.creeper.value"));
        } else if (headType == 5) {
            headValue = Integer.parseInt(getConfig().getString("heads.dragon.value"));
        }
        return headValue;
    }


	@Override //Bukkit overriding.
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		// Console and other non-player senders get false, which Bukkit treats as a failed command.
		if (!(sender instanceof Player)) {
			return false;
		}
		String prefixResult = getConfig().getString("prefix");
		// Turns &-colour codes into chat colours, so a prefix of "&6[Heads]&f " shows in gold,
		// then white. The patterns hold no regex metacharacters, so each one matches literally.
		// Only the codes 0 to 9 and a to f are converted; anything else, such as &l, is left as
		// written.
		prefixResult = prefixResult.replaceAll("&f", "" + ChatColor.WHITE);
		prefixResult = prefixResult.replaceAll("&e", "" + ChatColor.YELLOW);
		prefixResult = prefixResult.replaceAll("&d", "" + ChatColor.LIGHT_PURPLE);
		prefixResult = prefixResult.replaceAll("&c", "" + ChatColor.RED);
		prefixResult = prefixResult.replaceAll("&b", "" + ChatColor.AQUA);
		prefixResult = prefixResult.replaceAll("&a", "" + ChatColor.GREEN);
		prefixResult = prefixResult.replaceAll("&9", "" + ChatColor.BLUE);
		prefixResult = prefixResult.replaceAll("&8", "" + ChatColor.DARK_GRAY);
		prefixResult = prefixResult.replaceAll("&7", "" + ChatColor.GRAY);
		prefixResult = prefixResult.replaceAll("&6", "" + ChatColor.GOLD);
		prefixResult = prefixResult.replaceAll("&5", "" + ChatColor.DARK_PURPLE);
		prefixResult = prefixResult.replaceAll("&4", "" + ChatColor.DARK_RED);
		prefixResult = prefixResult.replaceAll("&3", "" + ChatColor.DARK_AQUA);
		prefixResult = prefixResult.replaceAll("&2", "" + ChatColor.DARK_GREEN);
		prefixResult = prefixResult.replaceAll("&1", "" + ChatColor.DARK_BLUE);
		prefixResult = prefixResult.replaceAll("&0", "" + ChatColor.BLACK);

		Player player = (Player) sender;
		// For /headconomy, only no arguments or a single "reload" return true; any other arguments
		// fall through to return false.
		if (cmd.getName().equalsIgnoreCase("headconomy")) {
			if (args.length == 0) {
				player.sendMessage(ChatColor.GOLD + "[HeadConomy] " + ChatColor.GREEN + " Currently running version " + getDescription().getVersion());
				return true;
			}
			if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {
				// The reload is allowed if the player has headconomy.reload or is an operator.
				if (!player.hasPermission("headconomy.reload") && !sender.isOp()) {
					player.sendMessage(ChatColor.RED + "Sorry, you don't have permission to do that.");
				} else {
					reloadConfig();
					player.sendMessage(ChatColor.GOLD + "[HeadConomy] " + ChatColor.GREEN + " Configuration Reloaded!");
				}
				return true;
			}

		} else if (cmd.getName().equalsIgnoreCase("sellhead")) {
			int headType = 0;
			ItemStack itemInHand;
            if (player.getInventory().getItemInMainHand() != null) {
                itemInHand = player.getInventory().getItemInMainHand();

            // If the held item is not a skull, nothing is sold, but the command still returns
            // true.
            if (player.getInventory().getItemInMainHand().getType() == Material.SKULL_ITEM) {
                // The durability tells the skull kinds apart and matches the short values the
                // listener gives its drops.
                headType = player.getInventory().getItemInMainHand().getDurability();
                // The money is deposited before the item is taken. If the transaction fails, the
                // player keeps the head and gets no message.
                EconomyResponse r = econ.depositPlayer(player.getName(), headValue(itemInHand.getDurability()));
                if (r.transactionSuccess()) {
                    // headValue is read again here for the shown price, so it matches the deposit
                    // unless the config changes between the two reads.
                    player.sendMessage(prefixResult + ChatColor.GREEN + headString(itemInHand.getDurability()) + " head sold for " + ChatColor.LIGHT_PURPLE + getConfig().getString("currencySymbol") + headValue(headType));
                    // Only one head is sold per command: a stack of 3 drops to 2, and the last
                    // head is replaced with air.
                    int invAmount = itemInHand.getAmount();
                    if (invAmount > 1) {
                        itemInHand.setAmount(player.getInventory().getItemInMainHand().getAmount() - 1);
                    } else {
                    player.getInventory().setItemInMainHand(new ItemStack(Material.AIR));
                }
            }
        }
    }
            return true;
}
		return false;
	}

	/**
	 * Inner, non-static class, so its handlers can read the enclosing plugin's config; one
	 * instance is created in onEnable.
	 */
	public class HeadConomyListener implements Listener {
        /**
         * A single generator serves the rolls for all death events.
         */
        private Random dropChance = new Random(); //Creates a RNG instance.

        /**
         * nextInt(100) gives 0 to 99, so each dropChance is a percentage. A value of 25 drops when
         * the roll is 0 to 24, a quarter of the time; 0 never drops and 100 or more always does.
         * Because of the &&, a roll happens only when the entity type matches. An entity has one
         * type, so at most one branch fires. Players are not listed here, so a player's death
         * gives no drop from this handler.
         */
        @EventHandler
        public void onEntityDeath(EntityDeathEvent event) {
            //Zombies
            if (event.getEntityType() == EntityType.ZOMBIE && dropChance.nextInt(100) < getConfig().getInt("heads.zombie.dropChance")) {
                // Durability 2 is the value headString names "Zombie"; the other branches use 0,
                // 4, 1 and 5 in the same way.
                ItemStack skull = new ItemStack(Material.SKULL_ITEM, 1, (short) 2);
                SkullMeta meta = (SkullMeta) skull.getItemMeta();
                skull.setItemMeta(meta);
                event.getEntity().getWorld().dropItemNaturally(event.getEntity().getLocation(), skull);
            }
            //Skeletons
            if (event.getEntityType() == EntityType.SKELETON && dropChance.nextInt(100) < getConfig().getInt("heads.skeleton.dropChance")) {
                ItemStack skull = new ItemStack(Material.SKULL_ITEM, 1, (short) 0);
                SkullMeta meta = (SkullMeta) skull.getItemMeta();
                skull.setItemMeta(meta);
                event.getEntity().getWorld().dropItemNaturally(event.getEntity().getLocation(), skull);
            }
            //Creeper
            if (event.getEntityType() == EntityType.CREEPER && dropChance.nextInt(100) < getConfig().getInt("heads.creeper.dropChance")) {
                ItemStack skull = new ItemStack(Material.SKULL_ITEM, 1, (short) 4);
                SkullMeta meta = (SkullMeta) skull.getItemMeta();
                skull.setItemMeta(meta);
                event.getEntity().getWorld().dropItemNaturally(event.getEntity().getLocation(), skull);
            }
            //Wither Skeleton
            if (event.getEntityType() == EntityType.WITHER_SKELETON && dropChance.nextInt(100) < getConfig().getInt("heads.wither_skeleton.dropChance")) {
                ItemStack skull = new ItemStack(Material.SKULL_ITEM, 1, (short) 1);
                SkullMeta meta = (SkullMeta) skull.getItemMeta();
                skull.setItemMeta(meta);
                event.getEntity().getWorld().dropItemNaturally(event.getEntity().getLocation(), skull);
            }
            //Ender Dragon
            if (event.getEntityType() == EntityType.ENDER_DRAGON && dropChance.nextInt(100) < getConfig().getInt("heads.dragon.dropChance")) {
                ItemStack skull = new ItemStack(Material.SKULL_ITEM, 1, (short) 5);
                SkullMeta meta = (SkullMeta) skull.getItemMeta();
                skull.setItemMeta(meta);
                event.getEntity().getWorld().dropItemNaturally(event.getEntity().getLocation(), skull);
            }
        }

        @EventHandler
        public void onPlayerDeath(PlayerDeathEvent event) {
            Player deadPerson = event.getEntity();
            // A drop happens only when the killer is a player; for any other cause of death the
            // chance roll is skipped by the &&.
            if (event.getEntity().getKiller() instanceof  Player && dropChance.nextInt(100) < getConfig().getInt("heads.player.dropChance")) {
                ItemStack playerSkull = new ItemStack(Material.SKULL_ITEM, 1, (short) 3);
                SkullMeta meta = (SkullMeta) playerSkull.getItemMeta();
                // The meta is written back without an owner being set, so the dropped head names
                // no player.
                playerSkull.setItemMeta(meta);
                deadPerson.getWorld().dropItemNaturally(deadPerson.getLocation(), playerSkull);
            }
        }
    }
}
