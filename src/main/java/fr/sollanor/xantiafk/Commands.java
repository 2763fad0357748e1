/*
 * Handles the xantiafk command and always reads its texts from the config on Main.instance,
 * turning & into § colour codes. With no arguments it lists the commands to senders who are op and
 * hold xantiafk.admin, or sends Messages.nopermission with %player% filled in. "reload" or "rl"
 * reloads the config for ops holding xantiafk.reload, and "version" prints the plugin version to
 * anyone.
 */
package fr.sollanor.xantiafk;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

public class Commands implements CommandExecutor {
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
		// Only the console and players get past this point; any other sender, such as a command
		// block, ends here with false.
		if(!(sender instanceof ConsoleCommandSender) && !(sender instanceof Player)) return false;
		if(cmd.getName().equalsIgnoreCase("xantiafk")) {
			if(args.length == 0){
				// Both the permission and operator status are needed, so a non-op holding
				// xantiafk.admin is still refused.
				if(sender.hasPermission("xantiafk.admin") && sender.isOp()) {
					sender.sendMessage("§4§lCommands:");
					sender.sendMessage(" §c/xaa reload");
				}
				else {
					sender.sendMessage(Main.instance.getConfig().getString("Messages.nopermission").replace("&", "§").replaceAll("%player%", sender.getName()));
					return true;
				}
			}
			if(args.length == 1){
				if(args[0].equalsIgnoreCase("reload") || args[0].equalsIgnoreCase("rl")){
					if(sender.hasPermission("xantiafk.reload") && sender.isOp()) {
						// The confirmation is built before reloadConfig runs, so its prefix and
						// text come from the config as it stood before the reload.
						sender.sendMessage(Main.instance.getConfig().getString("Messages.prefix").replace("&", "§")+" "+Main.instance.getConfig().getString("Messages.reload").replace("&", "§"));
						Main.instance.reloadConfig();
					}
					else {
						sender.sendMessage(Main.instance.getConfig().getString("Messages.nopermission").replace("&", "§").replaceAll("%player%", sender.getName()));
						return true;
					}
				}
				if(args[0].equalsIgnoreCase("version")){
					sender.sendMessage("§4[§fx§c§lAntiAFK§4] §ev"+Main.instance.getDescription().getVersion());
					sender.sendMessage("§4[§fx§c§lAntiAFK§4] §ePlugin by Alex Doe (sampledev)");
				}
			}
		}
		return false;
	}
}
