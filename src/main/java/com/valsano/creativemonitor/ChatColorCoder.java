package com.valsano.creativemonitor;

import org.bukkit.ChatColor;

public class ChatColorCoder {
	
	// Replaces '&'-prefixed colour codes with the matching chat colours
	public static String replaceCodes(String message) {
		for (ChatColor color : ChatColor.values()) {
			// Matching is case-sensitive, so an uppercase code such as "&A" stays as typed.
			message = message.replaceAll(String.format("&%c", color.getChar()), color.toString());
		}
		return message;
	}

}
