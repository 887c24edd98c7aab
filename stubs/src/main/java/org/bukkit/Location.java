// Stand-in for the Bukkit server API (not served by any registry here): only what HeadConomy calls.
package org.bukkit;

/**
 * Holds no world or coordinates, unlike Bukkit's Location.
 */
public class Location {
}
