// Stand-in for a Bukkit server (Minecraft is not rebuilt here): it loads one plug-in jar,
// gives it Vault's economy, and drives its commands and events from console lines.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final Map<String, Player> players = new HashMap<>();
    private final PrintStream out;
    private final World world;
    private final CommandSender console;
    private PluginDescriptionFile description;
    private JavaPlugin plugin;

    public Server(PrintStream out) {
        this.out = out;
        this.world = new World(out);
        this.console = new CommandSender() {
            public void sendMessage(String message) {
                out.println("[console] " + message);
            }

            public boolean hasPermission(String permission) {
                return true;
            }

            public boolean isOp() {
                return true;
            }
        };
    }

    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.err.println("usage: java -jar stubs.jar PLUGIN.jar [--no-vault]");
            return;
        }
        URLClassLoader loader = new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Server.class.getClassLoader());
        Server server = new Server(System.out);
        server.load(loader, new File("plugins"), !Arrays.asList(args).contains("--no-vault"));
        server.run(new BufferedReader(new InputStreamReader(System.in)));
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    // Loads the plug-in that the loader's plugin.yml names, with its data folder under pluginsFolder, and enables it.
    public void load(ClassLoader loader, File pluginsFolder, boolean vault) throws ReflectiveOperationException {
        if (vault) {
            pluginManager.addPlugin("Vault", new Plugin() { });
            servicesManager.register(Economy.class, new Economy());
        }
        description = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
        // Unlike Bukkit, which calls onLoad before enabling and refuses a plug-in whose plugin.yml
        // depend list is unmet, this builds the plug-in and enables it at once.
        plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(pluginsFolder, description.getName()));
        pluginManager.addPlugin(description.getName(), plugin);
        plugin.onEnable();
    }

    public void run(BufferedReader in) throws IOException {
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            try {
                if (!line.isBlank()) {
                    execute(line.trim().split("\\s+"));
                }
            } catch (Exception e) {
                out.println("error: " + e);
            }
        }
        pluginManager.disablePlugin(plugin);
    }

    // One console action, split into words.
    public void execute(String... words) throws ReflectiveOperationException {
        Player player = players.get(words.length > 1 ? words[1] : "");
        switch (words[0]) {
            case "join":
                players.put(words[1], new Player(words[1], words.length > 2 && words[2].equals("op"), world, out));
                break;
            case "hand":
                player.getInventory().setItemInMainHand(new ItemStack(Material.valueOf(words[2]), Integer.parseInt(words[3]), Short.parseShort(words[4])));
                break;
            case "kill":
                if (player == null) {
                    pluginManager.callEvent(new EntityDeathEvent(new LivingEntity(EntityType.valueOf(words[1]), world)));
                } else {
                    player.setKiller(words.length > 2 ? players.get(words[2]) : null);
                    pluginManager.callEvent(new PlayerDeathEvent(player));
                }
                break;
            case "show":
                out.println(words[1] + " balance " + balance(words[1]) + " hand " + player.getItemInHand());
                break;
            default:
                command(words[0].equals("console") ? console : players.get(words[0]), words[1].substring(1), Arrays.copyOfRange(words, 2, words.length));
        }
    }

    private double balance(String name) {
        RegisteredServiceProvider<Economy> economy = servicesManager.getRegistration(Economy.class);
        return economy == null ? 0 : economy.getProvider().getBalance(name);
    }

    private void command(CommandSender sender, String name, String[] args) {
        Map<String, Object> command = description.getCommands().get(name);
        if (command == null) {
            sender.sendMessage("Unknown command.");
        } else if (!pluginManager.isPluginEnabled(plugin)) {
            // Bukkit throws a CommandException for a disabled plug-in's command rather than
            // sending this message.
            sender.sendMessage(description.getName() + " is disabled.");
        } else if (!plugin.onCommand(sender, new Command(name), name, args)) {
            // Bukkit replaces <command> in the usage with the label and sends nothing for an empty
            // usage; here the usage goes out as written, or as null when absent.
            sender.sendMessage(String.valueOf(command.get("usage")));
        }
    }
}
