// Stand-in for the Bukkit API: a player starts or stops sneaking.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.CancellableEvent;

public class PlayerToggleSneakEvent extends CancellableEvent {
    private final Player player;
    private final boolean sneaking;

    public PlayerToggleSneakEvent(Player player, boolean isSneaking) {
        this.player = player;
        this.sneaking = isSneaking;
    }

    public Player getPlayer() { return player; }

    public boolean isSneaking() { return sneaking; }
}
