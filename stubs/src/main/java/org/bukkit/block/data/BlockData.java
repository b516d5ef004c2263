// Stand-in for the Bukkit API: a block's data, handed to particles (which show nothing).
package org.bukkit.block.data;

public class BlockData {
}
