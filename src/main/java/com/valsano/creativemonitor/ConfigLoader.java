/*
 * Reads the plugin's configuration and turns three id lists into arrays stored on the plugin,
 * mapping the entity ids to entity types along the way. It also builds colour-coded chat messages
 * from the configured prefix and message text. Every method reads the plugin field, so plugin(...)
 * has to be called first.
 */
package com.valsano.creativemonitor;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.EntityType;

public class ConfigLoader {

	public CreativeMonitor plugin;
	
	public void plugin(CreativeMonitor p) {
		plugin = p;
	}
	
	public void load() {
		plugin.saveDefaultConfig();
		// config value processing
		String blockInteract = plugin.getConfig().getString("blockedItems.blockInteractions");
		// Entries must be separated by exactly a comma and a space; for example "1,2" stays one
		// token, fails parsing and is dropped without notice, just like any other non-numeric
		// entry.
		String[] blockIds = blockInteract.split(", ");
		List<Integer> blockstates = new ArrayList<Integer>();
		for (String id : blockIds) {
			try {
				int intId = Integer.parseInt(id);
				blockstates.add(intId);
			} catch(NumberFormatException e) {
				
			}
		}
		// With BookshelfGUI support on, block id 47 is appended, but only if the list does not
		// already contain it.
		if (plugin.getConfig().getBoolean("pluginSupport.BookshelfGUI") == true && !blockstates.contains(47)) {
			blockstates.add(47);
		}
		
		String entityInteract = plugin.getConfig().getString("blockedItems.entityInteractions");
		String[] entityIds = entityInteract.split(", ");
		List<Integer> entityInteractions = new ArrayList<Integer>();
		for (String id : entityIds) {
			try {
				int intId = Integer.parseInt(id);
				entityInteractions.add(intId);
			} catch(NumberFormatException e) {
				
			}
		}
		
		String handInteract = plugin.getConfig().getString("blockedItems.otherInteractions");
		String[] handIds = handInteract.split(", ");
		List<Integer> handstates = new ArrayList<Integer>();
		for (String id : handIds) {
			try {
				int intId = Integer.parseInt(id);
				handstates.add(intId);
			} catch(NumberFormatException e) {
				
			}
		}
		plugin.blockedIds = toIntArray(blockstates);
		plugin.blockedEntIds = convEntIds(toIntArray(entityInteractions));
		plugin.blockedHandIds = toIntArray(handstates);
		
	}
	
	public String getErrorMsg() {
		String enable = plugin.getConfig().getString("message.enabled");
		// A disabled message comes back as the literal text "null" rather than a null reference,
		// so callers must compare against that string.
		if (!"true".equals(enable)) {
			return "null";
		} else {
			String msgjoin = plugin.getConfig().getString("message.prefix") + " " + plugin.getConfig().getString("message.message");
			msgjoin = ChatColorCoder.replaceCodes(msgjoin);
			return msgjoin;
		}
	}
	
	public String getGmMsg() {
		String enable = plugin.getConfig().getString("message.enabled");
		// The switch message needs both the global flag and message.switch.enabled.
		if (!"true".equals(enable) || !plugin.getConfig().getBoolean("message.switch.enabled")) {
			return "null";
		} else {
			String msgjoin = plugin.getConfig().getString("message.prefix") + " " + plugin.getConfig().getString("message.switch.message");
			msgjoin = ChatColorCoder.replaceCodes(msgjoin);
			return msgjoin;
		}
	}
	
	public String getProtMsg() {
		// Both message.blockProtection.enabled and message.enabled must be true to build this
		// message.
		if (plugin.getConfig().getBoolean("message.blockProtection.enabled") == false || plugin.getConfig().getBoolean("message.enabled") == false) {
			return "null";
		} else {
			String msgjoin = plugin.getConfig().getString("message.prefix") + " " + plugin.getConfig().getString("message.blockProtection.message");
			msgjoin = ChatColorCoder.replaceCodes(msgjoin);
			return msgjoin;
		}
	}
	
	private EntityType[] convEntIds(int [] ids) {
		// Each output slot matches the id at the same position, holding whatever idToEntityType
		// returns for it.
		EntityType[] ret = new EntityType[ids.length];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = plugin.eti.idToEntityType(ids[i]);
		}
		return ret;
	}
	
	private int[] toIntArray(List<Integer> ints)
	{
		int[] ret = new int[ints.size()];
		for (int i=0;i < ret.length;i++)
		{
			ret[i] = ints.get(i).intValue();
		}
		return ret;
	}

}
