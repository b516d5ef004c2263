// Stand-in for the Bukkit API: what can shoot a projectile.
package org.bukkit.projectiles;

/**
 * Bukkit's ProjectileSource declares launchProjectile; this one declares nothing.
 */
public interface ProjectileSource {
}
