// Stand-in for the Bukkit API: an attribute's value on an entity (no modifiers: the value is the base value).
package org.bukkit.attribute;

public class AttributeInstance {
    private double baseValue;

    public AttributeInstance(double baseValue) {
        this.baseValue = baseValue;
    }

    public void setBaseValue(double value) { baseValue = value; }

    public double getValue() { return baseValue; }
}
