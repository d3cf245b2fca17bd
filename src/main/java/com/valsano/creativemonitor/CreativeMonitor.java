/*
 * Enforces creative-mode limits in the worlds named by the activeworlds config list. Bukkit events
 * for interaction, item drops, entity use, player damage, block placing and breaking, and commands
 * are cancelled or changed for creative players without the bypass permission. Game mode changes
 * swap inventories through inv_store: the current contents are saved on entering creative and
 * restored on leaving it. Blocks placed in creative are recorded in protectedBlock by location and
 * placer name, and that record is checked when a block is broken. Both maps are read from YAML
 * files in onEnable and written back in onDisable, which relies on blockData and playerData being
 * null when it starts.
 */
package com.valsano.creativemonitor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class CreativeMonitor extends JavaPlugin implements Listener {

    /**
     * Messages go to the logger named "Minecraft", not the plugin's own logger; the save helpers
     * further down use getLogger() instead.
     */
    private static final Logger log = Logger.getLogger("Minecraft");
    private File blockDataFile = null;
    public final EntityToId eti = new EntityToId(this);
    private FileConfiguration blockData = null;
    private File playerDataFile = null;
    private FileConfiguration playerData = null;
    /**
     * Type ids checked against the right-clicked block; blockedHandIds is checked against the item
     * in hand and blockedEntIds against right-clicked entities.
     */
    public int[] blockedIds = null;
    public EntityType[] blockedEntIds = null;
    public int[] blockedHandIds = null;
    public final ConfigLoader configLoader = new ConfigLoader();
    public final SerializableLocation serLoc = new SerializableLocation(this);
    /**
     * Maps the location of each block a creative player placed to that player's name. onPlaceEvent
     * fills it, onBreakEvent removes single entries, and loadProtBlock replaces it whole.
     */
    public HashMap<Location, String> protectedBlock = new HashMap<Location, String>();
    /**
     * Player name to a two-row array, with row 0 the main inventory and row 1 the armour. An entry
     * lasts from entering creative until restoreInv removes it.
     */
    private HashMap<String, ItemStack[][]> inv_store = new HashMap<String, ItemStack[][]>();
    public PluginDescriptionFile pdFile = null;

    @Override
    public void onEnable() {
        // Kept so the bare command can show the plugin version.
        pdFile = getDescription();
        PluginManager pm = Bukkit.getServer().getPluginManager();
        pm.registerEvents(this, this);
        // The load methods run only when their files exist; otherwise the maps keep their empty
        // starting values.
        File nblockData = new File(getDataFolder() + "/protectedBlockData.yml");
        if (nblockData.exists()) {
        	loadProtBlock();
        }
        File nplayerData = new File(getDataFolder() + "/playerInvData.yml");
        if (nplayerData.exists()) {
        	loadInvData();
        }
        // Both data files are read into memory and stay on disk until onDisable writes them again.
        // The YAML read is dropped, so that onDisable writes only the records held then.
        blockData = null;
        playerData = null;
        // configLoader gets the plugin reference before load() runs.
        configLoader.plugin(this);
        configLoader.load();
        log.info("[CreativeMonitor] is now enabled!");
    }
    @Override
    public void onDisable() {
    	File nblockData = new File(getDataFolder() + "/protectedBlockData.yml");
        // Each file is deleted, then written again from an empty YAML before saveProtBlock and
        // saveInvData add their entries.
        nblockData.delete();
        if (!nblockData.exists()) {
            try {
                // onEnable set blockData to null, so getBlockData reloads here from the file just
                // deleted and gets an empty configuration. Its first call also sets blockDataFile
                // to this same path, which saveBlockData needs before it will write anything.
                getBlockData().save(nblockData);
            }
            catch (Exception e) {
                log.severe("[CreativeMonitor] failed to create blockData file!");
            }
        }
        File pData = new File(getDataFolder() + "/playerInvData.yml");
        pData.delete();
        if (!pData.exists()) {
            try {
                getPlayerData().save(pData);
            }
            catch (Exception e) {
                log.severe("[CreativeMonitor] failed to create pData file!");
            }
        }
        // Both methods add the entries held now to that empty YAML, then write it to disk.
        saveProtBlock();
        // If no inventories are stored, saveInvData returns at once and the player file stays as
        // the empty YAML written above.
        saveInvData();
        log.info("[CreativeMonitor] is now disabled!");
    }
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // The full name and the alias are both accepted; any other label falls through to return
        // true with no output.
        if (label.equalsIgnoreCase("CreativeMonitor") || label.equalsIgnoreCase("cm")) {
            if (args.length == 0) {
                if (sender instanceof Player) {
                    Player p = (Player) sender;
                    p.sendMessage(ChatColor.DARK_PURPLE + "[CreativeMonitor] " + ChatColor.YELLOW + "v" + pdFile.getVersion() + " -- ExampleAuthor");
                }
                else {
                    log.info("\u001b[35;1m[CreativeMonitor]\u001b[m" + "\u001b[33;1m v" +pdFile.getVersion() + " -- ExampleAuthor" + "\u001b[m");
                }
            }
            else if (args[0].equalsIgnoreCase("reload") && args.length == 1) {
            	if (!sender.hasPermission("creativemonitor.reload")) {
                	sender.sendMessage(ChatColor.DARK_PURPLE + "[CreativeMonitor] " + ChatColor.RED + "You do not have access to this command!");
                	// Returning false makes Bukkit also send the command's usage text after the
                	// denial message.
                	return false;
                }
            	// Every permitted sender reaches this reload; the branches below run it again and
            	// differ only in where the confirmation goes.
            	configLoader.load();
            	this.reloadConfig();
                if (sender instanceof Player) {
                    Player p = (Player) sender;
                    if (p.hasPermission("creativemonitor.reload")) {
                    	configLoader.load();
                    	this.reloadConfig();
                        p.sendMessage(ChatColor.DARK_PURPLE + "[CreativeMonitor] " + ChatColor.YELLOW + "Reloaded!");
                    }
                }
                else {
                	configLoader.load();
                	this.reloadConfig();
                    log.info("\u001b[35;1m[CreativeMonitor]\u001b[m" + "\u001b[33;1m Reloaded!" + "\u001b[m");
                }
            }

            else {
                if (sender instanceof Player) {
                    Player p = (Player) sender;
                    p.sendMessage(ChatColor.DARK_PURPLE + "[CreativeMonitor] " + ChatColor.RED + "Unknown Command!");
                }
                else {
                    log.info("\u001b[35;1m[CreativeMonitor]\u001b[m" + "\u001b[31;1m Unknown Command!" + "\u001b[m");
                }
            }
        }
        return true;
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerInteractEvent(PlayerInteractEvent e) {
        Player p = e.getPlayer();
        if (!checkWorld(e.getPlayer().getWorld())){
            return;
        }
        // Players with creativemonitor.bypass, and anyone not in creative mode, are never
        // restricted by this handler.
        if (p.hasPermission("creativemonitor.bypass") || !p.getGameMode().equals(GameMode.CREATIVE)) {
            return;
        }
        else {
        	List<String> activeWorlds = this.getConfig().getStringList("activeworlds");
           
            // Block clicks are checked in two passes: first the clicked block's type against
            // blockedIds, then the held item against blockedHandIds. Both act only on
            // RIGHT_CLICK_BLOCK, and the first match cancels the event and returns.
            if (e.hasBlock()){
            	for (String world : activeWorlds) {
            		if (e.getClickedBlock().getWorld().getName().equalsIgnoreCase(world)) {
            			for (int id : blockedIds) {
            				if (id == e.getClickedBlock().getTypeId() && e.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {
            					e.setCancelled(true);
            					String msg = configLoader.getErrorMsg();
                                    if (msg == "null") {
                                    	return;
                                    }
                                    else {
                                    	// When BetterEnderChest is enabled and
                                    	// pluginSupport.BetterEnderChest is true, the player's
                                    	// open inventory is also closed. This happens only on the
                                    	// path where a message is sent.
                                    	if (Bukkit.getServer().getPluginManager().isPluginEnabled("BetterEnderChest")) {
                                            if (this.getConfig().getBoolean("pluginSupport.BetterEnderChest")) {
                                            	p.closeInventory(); 
                                            }
                                    	}
                						p.sendMessage(msg);
                                    	return;
                                    }
            				}
            			}
            		}
            	}
            	for (String world : activeWorlds) {
            		if (e.getClickedBlock().getWorld().getName().equalsIgnoreCase(world)) {
            			for (int Id : blockedHandIds) {
            				if (Id == p.getItemInHand().getTypeId()) {
            					if (e.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {
            						e.setCancelled(true);
            						String msg = configLoader.getErrorMsg();
                                    if (msg == "null") {
                                        return;
                                    }
                                    else {
                                        p.sendMessage(msg);
                                        return;
                                    }
            					}
							}
            			}
            		}
            	}
            }
            // Every action that gets this far reaches this loop, but only RIGHT_CLICK_AIR with a
            // blocked held item cancels. Block clicks that matched nothing above end here with no
            // effect.
            for (String world : activeWorlds) {
            	if (e.getPlayer().getWorld().getName().equalsIgnoreCase(world)) {
            			for (int Id : blockedHandIds) {
            				if (Id == p.getItemInHand().getTypeId()) {
            					if (e.getAction().equals(Action.RIGHT_CLICK_AIR)) {
            						e.setCancelled(true);
            						String msg = configLoader.getErrorMsg();
                                    if (msg == "null") {
                                        return;
                                    }
                                    else {
                                        p.sendMessage(msg);
                                        return;
                                    }
                				}
            				}
            			}
            	}
            }
            return;
        }
    }
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerDropItem(PlayerDropItemEvent e) {
        Player p = e.getPlayer();
        if (!checkWorld(e.getPlayer().getWorld())){
            return;
        }
        if (p.hasPermission("creativemonitor.bypass") || !p.getGameMode().equals(GameMode.CREATIVE)) {
            return;
        }
        else {
        	List<String> activeWorlds = this.getConfig().getStringList("activeworlds");
        	for (String world : activeWorlds) {
        		if (e.getItemDrop().getWorld().getName().equalsIgnoreCase(world)) {
        			// Any drop by a restricted creative player in an active world is cancelled,
        			// and no message is sent.
        			e.setCancelled(true);
        			return;
        		}
        	}
        }
    } 
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerInteractEntity(PlayerInteractEntityEvent e) {
        Player p = e.getPlayer();
        if (!checkWorld(e.getPlayer().getWorld())){
            return;
        }
        if (p.hasPermission("creativemonitor.bypass") || !p.getGameMode().equals(GameMode.CREATIVE)) {
            return;
        }
        else {
        	List<String> activeWorlds = this.getConfig().getStringList("activeworlds");
            for (String world : activeWorlds){
            	if (e.getRightClicked().getWorld().getName().equalsIgnoreCase(world)) {
            		// Compares the right-clicked entity's type with each blockedEntIds entry; the
            		// first match cancels the event.
            		for (EntityType et : blockedEntIds) {
            			if (et == e.getRightClicked().getType()) {
        					e.setCancelled(true);
        					String msg = configLoader.getErrorMsg();
                            if (msg == "null") {
                                return;
                            }
                            else {
                                p.sendMessage(msg);
                                return;
                            }
        				}
            		}
            	}
            }
            return;
        }
    }  
    /**
     * Matches the world's name against activeworlds, ignoring case. An empty or missing list makes
     * every handler return at its first check.
     */
    private boolean checkWorld(World w) {
        List<String> activeWorlds = this.getConfig().getStringList("activeworlds");
        for (String s : activeWorlds) {
            if (s.equalsIgnoreCase(w.getName())) {
                return true;
            }
        }
        return false;
    }
    // The event fires before the switch, so getGameMode() still returns the mode being left
    @EventHandler(priority = EventPriority.MONITOR)
    public void onGamemodeEvent(PlayerGameModeChangeEvent e) {
        Player p = e.getPlayer();
        if (!checkWorld(e.getPlayer().getWorld())) {
            return;
        }
        // Leaving creative wipes the creative inventory and restores the stored one. restoreInv
        // throws NullPointerException when nothing is stored for this player's name. That
        // exception is caught here so the game mode message is still sent, along with a failure
        // notice.
        if (p.getGameMode().equals(GameMode.CREATIVE) && (!p.hasPermission("creativemonitor.gamemodebypass") && !p.hasPermission("creativemonitor.bypass"))) {
            List<String> activeWorlds = this.getConfig().getStringList("activeworlds");
            for (String world : activeWorlds) {
                if (p.getWorld().getName().equalsIgnoreCase(world)) {
                	// The inventory is cleared before restoreInv runs, so if nothing is stored the
                	// player leaves creative with an empty inventory.
                	p.getInventory().clear(); 
                	p.getInventory().setArmorContents(null);
                    try {
                        restoreInv(p); 
                        String msg = configLoader.getGmMsg();
                        if (msg == "null") {
                            return;
                        }
                        else {
                            p.sendMessage(msg);
                            return;
                        }
                    }
                    catch (NullPointerException ex) {
                        String msg = configLoader.getGmMsg();
                        if (msg == "null") {
                            return;
                        }
                        else {
                            p.sendMessage(msg);
                            p.sendMessage(ChatColorCoder.replaceCodes(this.getConfig().getString("message.prefix")) + " " + ChatColor.RED + "Could not restore inventory! [NPE]");
                            return;
                        }
                    }
                }
            }
        }
        else if ((!p.hasPermission("creativemonitor.gamemodebypass") && !p.hasPermission("creativemonitor.bypass")) && e.getNewGameMode().equals(GameMode.CREATIVE)){
            List<String> activeWorlds = this.getConfig().getStringList("activeworlds");
            for (String world : activeWorlds) {
                if (p.getWorld().getName().equalsIgnoreCase(world)) {
                    saveInv(p);
                    p.getInventory().clear();
                    p.getInventory().setArmorContents(null);
                    this.addDefaultInv(p);
                }
            }
            return;
        }
    }
    /**
     * Each key under creative-bar.items names a slot by the digits after its first four
     * characters, counted from one, and its value is an item type id. For example, a
     * five-character key ending in 3 with value 1 puts an item of id 1 at slot index 2.
     */
    private void addDefaultInv(Player p) {
        if (this.getConfig().getBoolean("creative-bar.enabled")) {
            if (this.getConfig().getConfigurationSection("creative-bar.items") != null) {
                for (String slots : this.getConfig().getConfigurationSection("creative-bar.items").getKeys(false)) {
                    try {
                        int id = this.getConfig().getInt("creative-bar.items." + slots);
                        // A key shorter than four characters, a non-numeric remainder or an
                        // out-of-range slot throws. The catch below then skips only that key and
                        // the loop goes on.
                        p.getInventory().setItem(Integer.parseInt(slots.substring(4))-1, new ItemStack(id));
                    }
                    catch (NullPointerException | NumberFormatException | IndexOutOfBoundsException nex) {
                    }
                }
            }
        }
    }
    @EventHandler(priority = EventPriority.MONITOR)
    public void onDamageEvent(EntityDamageByEntityEvent e) {
        // Only direct hits by a player count, and the target must also be a player, so creative
        // players can still damage other entities.
        if (e.getDamager().getType().equals(EntityType.PLAYER)) {
        	Player p = (Player) e.getDamager();
	        if (!checkWorld(p.getWorld())) {
	            return;
	        }
	        if (p.hasPermission("creativemonitor.bypass") || !p.getGameMode().equals(GameMode.CREATIVE)) {
	            return;
	        }
	        else {
	        	if (e.getEntityType().equals(EntityType.PLAYER)) {
	        		List<String> activeWorlds = this.getConfig().getStringList("activeworlds");
	        		for (String world : activeWorlds) {
	        			if (p.getWorld().getName().equalsIgnoreCase(world)) {
	        				e.setCancelled(true); 
	        				return;
	        			}
	        		}
	        	}
	        }
        }
    }   
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlaceEvent(BlockPlaceEvent e) {
        Player p = e.getPlayer();
        if (!checkWorld(e.getPlayer().getWorld())) {
            return;
        }
        if (!p.hasPermission("creativemonitor.bypass") && p.getGameMode().equals(GameMode.CREATIVE)) {
            // The string is split on a comma followed by one space. "7, 46" gives 7 and 46, while
            // "7,46" is a single token that fails to parse, logs a warning and is skipped.
            String[] blocks = this.getConfig().getString("blockedItems.blockedPlacements").split(", ");
            for (String bl : blocks) {
                try {
                    int id = Integer.parseInt(bl);
                    if (id == e.getBlock().getTypeId()) {
                        e.setCancelled(true);
                        String msg = configLoader.getErrorMsg();
                        if (msg == "null") {
                            return;
                        }
                        else {
                            p.sendMessage(msg);
                            return;
                        }
                    }
                }
                catch (NumberFormatException nfe) {
                    log.warning("[CreativeMonitor] Config contains invalid id under \"blockedItems.blockedPlacement\"!");
                }
            }
        }
        // Placements cancelled above have already returned, so only allowed placements are
        // recorded. Placing again at a recorded location overwrites the stored name.
        if (!p.hasPermission("creativemonitor.bypass") && p.getGameMode().equals(GameMode.CREATIVE)) {
            if (this.getConfig().getBoolean("blockProtection.enabled")) {
            	List<String> activeWorlds = this.getConfig().getStringList("activeworlds");
            	for (String world : activeWorlds) {
            		if (p.getWorld().getName().equalsIgnoreCase(world)) {
            			Location l = e.getBlock().getLocation();
            			protectedBlock.put(l, p.getName());
            			return;
            		}
            	}
            }
        }
    }
    @EventHandler(priority = EventPriority.MONITOR)
    public void onBreakEvent(BlockBreakEvent e) {
        Player p = e.getPlayer();
        if (!checkWorld(e.getPlayer().getWorld())) {
            return;
        }
        // Each branch that removes from protectedBlock returns at once, so iteration never
        // continues over the key set after it has changed. A block owned by someone else is set to
        // air and keeps its record, and the breaker gets the block protection message.
        for (Location l : protectedBlock.keySet()) {
            try {
                if (l.equals(e.getBlock().getLocation())) {
                    String name =protectedBlock.get(l);
                    // The owner's own break removes the record and sets the block to air directly.
                    if (name.equals(p.getName())) {
                        protectedBlock.remove(l);
                        e.getBlock().setType(Material.AIR);
                        return;
                    }
                    // A non-owner who is in creative or has bypass removes the record, and the
                    // break then goes ahead normally.
                    if (p.getGameMode().equals(GameMode.CREATIVE) || p.hasPermission("creativemonitor.bypass")) {
                        protectedBlock.remove(l);
                        return;
                    }
                    else {
                        // Other survival breakers see the block set to air while its record stays.
                        // The loop then continues over the unchanged key set.
                        e.getBlock().setType(Material.AIR);
                        String msg = configLoader.getProtMsg();
                        if (msg != "null") {
                            p.sendMessage(msg);
                        }
                    }
                }
            }
            catch (NullPointerException npe) {
                // A null stored name throws on equals, and the handler ends with nothing changed.
                return;
            }
        }
    }
    /**
     * Runs at HIGH so the cancellation is already set when MONITOR listeners see the command.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onChatEvent(PlayerCommandPreprocessEvent e) {
        Player p = e.getPlayer();
        if (!checkWorld(e.getPlayer().getWorld())) {
            return;
        }
        String command = e.getMessage().toLowerCase();
        if (p.getGameMode().equals(GameMode.CREATIVE)) {
            if (p.hasPermission("creativemonitor.bypass")) {
                return;
            }
            else {
                List<String> bc = this.getConfig().getStringList("blockedCommands");
                for (String s : bc) {
                    // This is a substring test on the lowercased message. Blocking "give" also
                    // cancels "/giveall" and any message that contains "/give" anywhere.
                    if (command.contains("/" + s.toLowerCase())) {
                        String msg = configLoader.getErrorMsg();
                        e.setCancelled(true);
                        if (msg == "null") {
                            return;
                        }
                        else {
                            p.sendMessage(msg);
                            return;
                        }
                    }
                }
            }
        }
        return;
    }
    public void reloadBlockData() {
        if (blockDataFile == null) {
            blockDataFile = new File(getDataFolder() + "/protectedBlockData.yml");
        }
        // A file that does not exist loads as an empty configuration.
        blockData = YamlConfiguration.loadConfiguration(blockDataFile);
    }
    public FileConfiguration getBlockData() {
        if (blockData == null) {
            reloadBlockData();
        }
        return blockData;
    }
    public void saveBlockData() {
        // Nothing is written unless the data was loaded at least once, because that load is also
        // what sets the file.
        if (blockData == null || blockDataFile == null) {
            return;
        }
        try {
            getBlockData().save(blockDataFile);
        }
        catch (IOException ex) {
            this.getLogger().log(Level.SEVERE, "Could not save config to " + blockDataFile, ex);
        }
    }
    public void reloadPlayerData() {
        if (playerDataFile == null) {
            playerDataFile = new File(getDataFolder() + "/playerInvData.yml");
        }
        playerData = YamlConfiguration.loadConfiguration(playerDataFile);
    }
    public FileConfiguration getPlayerData() {
        if (playerData == null) {
            reloadPlayerData();
        }
        return playerData;
    }
    public void savePlayerData() {
        if (playerData == null || playerDataFile == null) {
            return;
        }
        try {
            getPlayerData().save(playerDataFile);
        }
        catch (IOException ex) {
            this.getLogger().log(Level.SEVERE, "Could not save config to " + playerDataFile, ex);
        }
    }
    public void saveProtBlock() {
        for (Location l : protectedBlock.keySet()) {
            String name = protectedBlock.get(l);
            // Each location becomes one key under blocks, built by serLoc, with the owner's name
            // as its value; loadProtBlock reverses this with serLoc.getLocation.
            getBlockData().set("blocks." + serLoc.getString(l), name);
        }
        saveBlockData();
    }
    public void loadProtBlock() {
    	// The map is replaced, not merged, so any entries added before loading are dropped.
    	protectedBlock = new HashMap<Location, String>();
        if (getBlockData().getConfigurationSection("blocks") != null) {
        	Set<String> set = getBlockData().getConfigurationSection("blocks").getKeys(false);
            for (String l : set) {
            	String name = getBlockData().getString("blocks." + l);
            	protectedBlock.put(serLoc.getLocation(l), name);
            }
        }
    }
    public void saveInvData() {
    	if (inv_store.isEmpty()) {
    		return;
    	}
        for (String name : inv_store.keySet()) {
            ItemStack[][] store = inv_store.get(name);
            int i = 0;
            // Only filled slots are written, but i counts every slot so each item keeps its index.
            // A stack in slot 5 is written as inv.<name>.5, and loadInvData fills the skipped
            // indexes with air.
            for (ItemStack is : store[0]) {
            	try {
            		if (is != null && !is.getType().equals(Material.AIR)) {
                		getPlayerData().set("inv." + name + "." + i, is);
            		}
            	}
	            catch (NullPointerException n) {
	    		}
            	i++;
            }
            i = 0;
            for (ItemStack is : store[1]) {
                // All armour slots are set, including empty ones. A null piece leaves no key,
                // which loadInvData reads back as air.
                getPlayerData().set("arm." + name + "." + i, is);
                i++;
            }
        }
        savePlayerData();
    }
    public void loadInvData() {
    	// Rebuilds the stored inventories from the YAML: 36 inventory slots and 4 armour slots per
    	// name, with missing keys becoming empty air stacks. Keys are player names.
    	inv_store = new HashMap<String, ItemStack[][]>();
    	if (getPlayerData().getConfigurationSection("inv") != null) {
    		Set<String> set = getPlayerData().getConfigurationSection("inv").getKeys(false);
            for (String name : set) {
                // The one-element rows are replaced below by the arrays built from the lists.
                ItemStack[][] store = new ItemStack[2][1];
                List<ItemStack> inv = new ArrayList<ItemStack>();
                List<ItemStack> armour = new ArrayList<ItemStack>();
                // Only indexes 0 to 35 are read back, so any higher index written by saveInvData
                // is not restored.
                for (int i = 0; i < 36; i++) {
                    ItemStack is = getPlayerData().getItemStack("inv." + name + "." + i);
                    if (is != null) {
                        inv.add(is);
                    }
                    else {
                        inv.add(new ItemStack(Material.AIR,0));
                    }
                }
                for (int i = 0; i < 4; i++) {
                    ItemStack is = getPlayerData().getItemStack("arm." + name + "." + i);
                    if (is != null) {
                        armour.add(is);
                    }
                    else {
                        armour.add(new ItemStack(Material.AIR,0));
                    }
                }
                store[0] = ListToArray(inv);
                store[1] = ListToArray(armour);
                inv_store.put(name, store);
            }
        }
    }
    public ItemStack[] ListToArray(List<ItemStack> list) {
        // Copies the list into an array of the same size and order; an empty list gives an empty
        // array.
        int length = list.size();
        ItemStack[] array = new ItemStack[length];
        for (int i = 0; i < length;i++) {
            array[i] = list.get(i);
        }
        return array;
    }
    /**
     * Index 0 holds the main inventory and index 1 the armour, the layout that saveInvData and
     * restoreInv both expect. Entries are keyed by the player's name.
     */
    public void saveInv(Player p) {
        ItemStack[][] store = new ItemStack[2][1];
        // Saving twice before a restore overwrites the first entry for that name.
        store[0] = p.getInventory().getContents();
        store[1] = p.getInventory().getArmorContents();
        inv_store.put(p.getName(), store);
    }
    public void restoreInv(Player p) {
        p.getInventory().clear();
        // With no entry for the name, get returns null and indexing it throws
        // NullPointerException, which onGamemodeEvent catches. The entry is removed after
        // restoring, so each save serves a single restore.
        p.getInventory().setContents(inv_store.get(p.getName())[0]);
        p.getInventory().setArmorContents(inv_store.get(p.getName())[1]);
        inv_store.remove(p.getName());
    }
}
