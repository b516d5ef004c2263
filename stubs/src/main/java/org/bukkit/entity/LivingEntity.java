// Stand-in for the Bukkit API: a living entity keeps health, potion effects and attributes.
// damage(amount[, source]) lowers health directly and fires no event: a simplification of the server.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class LivingEntity extends Entity {
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private final Map<Attribute, AttributeInstance> attributes = new EnumMap<>(Attribute.class);
    private double health = 20;

    public LivingEntity(World world, String name, Location location) {
        super(world, name, location);
    }

    public double getHealth() { return health; }

    public void setHealth(double health) { this.health = health; }

    @Override
    public boolean isDead() { return health <= 0 || super.isDead(); }

    /**
     * Always 20 in this stub, unlike Bukkit, where it follows the entity's max health attribute.
     */
    public double getMaxHealth() { return 20; }

    public void damage(double amount) {
        setHealth(Math.max(0, health - amount));
    }

    public void damage(double amount, Entity source) {
        damage(amount);
    }

    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        return true;
    }

    public boolean hasPotionEffect(PotionEffectType type) { return effects.containsKey(type); }

    public void removePotionEffect(PotionEffectType type) { effects.remove(type); }

    public Collection<PotionEffect> getActivePotionEffects() { return new ArrayList<>(effects.values()); }

    public AttributeInstance getAttribute(Attribute attribute) {
        return attributes.computeIfAbsent(attribute, a -> new AttributeInstance(0));
    }

    /** One tick of time: each potion effect runs down, and ends when its duration is over. */
    public void tickEffects() {
        effects.replaceAll((type, effect) -> new PotionEffect(type, effect.getDuration() - 1, effect.getAmplifier()));
        effects.values().removeIf(effect -> effect.getDuration() <= 0);
    }
}
