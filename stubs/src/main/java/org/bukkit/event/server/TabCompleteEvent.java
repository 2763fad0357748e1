// Stand-in for Bukkit's tab completion event.
package org.bukkit.event.server;

import java.util.List;

/**
 * Has no sender, unlike Bukkit's event.
 */
public class TabCompleteEvent {

	final String buffer;
	List<String> completions;

	public TabCompleteEvent(String buffer, List<String> completions) {
		this.buffer = buffer;
		this.completions = completions;
	}

	public String getBuffer() {
		return buffer;
	}

	public List<String> getCompletions() {
		return completions;
	}

	public void setCompletions(List<String> completions) {
		this.completions = completions;
	}
}
