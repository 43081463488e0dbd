/*
 * A Bukkit plugin that lets players whose UUID appears in the config's "player" list use /cmd to
 * run commands as the server console, edit that list, or reload the config. onEnable writes the
 * default config to disk. onCommand checks the sender against the list, then branches on the first
 * argument. The send branch dispatches the command, reads the last line of the server log, turns
 * its console color codes into chat colors, and sends it back to the player.
 */
package me.solsato;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class ConsoleSender extends JavaPlugin {

	@Override
	public void onEnable() {
		getLogger().info("Console Sender: Enabled");
		getLogger().info("Console Sender: Loading configuration file");
		// copyDefaults merges the bundled default values into the loaded config, and saveConfig
		// then writes them out, so a fresh install gets a config file holding the "player" key.
		getConfig().options().copyDefaults(true); 
		saveConfig();
		getLogger().info("Console Sender: Configuration file loaded succesfully");
	}
	@Override
	public void onDisable() {

	}
	
	@Override

	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		// Only the "cmd" command is handled. Any other name returns false at the end, which Bukkit
		// treats as a usage failure.
		if (cmd.getName().equalsIgnoreCase("cmd")) {
			if(sender instanceof Player){
				Player player = (Player) sender;
				// Access is granted by exact string match against the player's UUID in its
				// lower-case dashed form. Every subcommand below sits inside this check.
				if(getConfig().getList("player").contains(player.getUniqueId().toString())){
				if (args.length == 0){
				    sender.sendMessage(ChatColor.GOLD + "======" + ChatColor.GRAY + "[" + ChatColor.DARK_AQUA+"C" + ChatColor.GRAY+ "onsole" +ChatColor.DARK_AQUA + "S" +ChatColor.GRAY +"ender"+ ChatColor.GRAY+"]" + ChatColor.GOLD + "=================================");
				    sender.sendMessage(ChatColor.GOLD + "||" + ChatColor.DARK_AQUA + " /cmd" + ChatColor.RESET + " Opens the following menu");
				    sender.sendMessage(ChatColor.GOLD + "||" + ChatColor.DARK_AQUA + " /cmd send"+ChatColor.GRAY +" <command>:" + ChatColor.RESET + " Make console run the cmd");
				    sender.sendMessage(ChatColor.GOLD + "||" + ChatColor.DARK_AQUA + " /cmd add"+ChatColor.GRAY +" <UUID>" + ChatColor.RESET + " Adds UUID to the config file");
				    sender.sendMessage(ChatColor.GOLD + "||" + ChatColor.DARK_AQUA + " /cmd rem"+ChatColor.GRAY +" <UUID>" + ChatColor.RESET + " Removes UUID from config file");
				    sender.sendMessage(ChatColor.GOLD + "||" + ChatColor.DARK_AQUA + " /cmd reload"+ ChatColor.RESET + " Reloads your config file");
				    sender.sendMessage(ChatColor.GOLD + "=====================================================");
				}
				// This is a separate check from the zero-argument help, not an else. An unknown
				// first word matches none of the branches and gets no reply.
				if (args.length >= 1){
					if(args[0].equalsIgnoreCase("reload")) {
						reloadConfig();
						sender.sendMessage(ChatColor.GRAY + "["+ChatColor.DARK_AQUA+"C" + ChatColor.GRAY+ "onsole" +ChatColor.DARK_AQUA + "S" +ChatColor.GRAY +"ender"+ChatColor.GRAY+"]" + ChatColor.GOLD + " Your config has been reloaded.");
						}
					if(args[0].equalsIgnoreCase("send")) {
							if(args.length >= 2){
							StringBuilder sb = new StringBuilder();
							// This rebuilds the command text from every word after "send". For
							// example, "/cmd send say hi" gives args ["send","say","hi"], which
							// becomes "say hi" once the trailing space is trimmed.
							for(int i = 1;i<args.length;i++){
								sb.append(args[i]).append(" ");
							}
								String allArgs = sb.toString().trim();
								// The command runs right away as the console sender. Its output
								// reaches the player only through the log file read below.
								Bukkit.getServer().dispatchCommand( Bukkit.getServer().getConsoleSender(), allArgs );
								FileInputStream fs = null;
								try {
									// The path is resolved against the server's working directory.
									fs = new FileInputStream("./logs/latest.log");
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								}
								BufferedReader br = new BufferedReader(new InputStreamReader(fs));
								String strLine = null , tmp;
								try {
									// keep only the last line of the log, which holds the command's output
									while ( (tmp = br.readLine()) != null ) {
										// Each line overwrites the last, so strLine ends as the
										// final line in the file, or null if the file is empty.
										strLine = tmp;
									}
								} catch (IOException e1) {
									e1.printStackTrace();
								}
								// Each console color sequence is replaced with the chat color it
								// is paired with, and the reset sequence becomes ChatColor.RESET.
								// The replacements run in order, one pass per sequence.
								String token  = strLine.replace("\033[0;30;22m", ChatColor.BLACK+"");
								String token1 = token.replace("\033[0;34;22m", ChatColor.DARK_BLUE+"");
								String token2 = token1.replace("\033[0;32;22m", ChatColor.DARK_GREEN+"");
								String token3 = token2.replace("\033[0;36;22m", ChatColor.DARK_AQUA+"");
								String token4 = token3.replace("\033[0;31;22m", ChatColor.DARK_RED+"");
								String token5 = token4.replace("\033[0;35;22m", ChatColor.DARK_PURPLE+"");
								String token6 = token5.replace("\033[0;33;22m", ChatColor.GOLD+"");
								String token7 = token6.replace("\033[0;37;22m", ChatColor.GRAY+"");
								String token8 = token7.replace("\033[0;30;1m", ChatColor.DARK_GRAY+"");
								String token9 = token8.replace("\033[0;34;1m", ChatColor.BLUE+"");
								String token10 = token9.replace("\033[0;32;1m", ChatColor.GREEN+"");
								String token11 = token10.replace("\033[0;36;1m", ChatColor.AQUA+"");
								String token12 = token11.replace("\033[0;31;1m", ChatColor.RED+"");
								String token13 = token12.replace("\033[0;35;1m", ChatColor.LIGHT_PURPLE+"");
								String token14 = token13.replace("\033[0;33;1m", ChatColor.YELLOW+"");
								String token15 = token14.replace("\033[0;37;1m", ChatColor.WHITE+"");
								String token16 = token15.replace("\033[m", ChatColor.RESET+"");
								String text    = token16.replace(" [Server thread/INFO]:","");
								String answer  = text.replaceAll("\\[.*?\\]","");
								sender.sendMessage(ChatColor.GRAY + "[" + ChatColor.DARK_AQUA+"C" + ChatColor.GRAY+ "onsole" +ChatColor.DARK_AQUA + "S" +ChatColor.GRAY +"ender" + ChatColor.GRAY+"] " + ChatColor.RESET+answer);
								}else{
								sender.sendMessage(ChatColor.GRAY +"["+ ChatColor.DARK_AQUA+"C" + ChatColor.GRAY+ "onsole" +ChatColor.DARK_AQUA + "S" +ChatColor.GRAY +"ender" +ChatColor.GRAY +"]" + ChatColor.RED +" Incorrect usage please type \"/cs send\" then the command.");
								}
					}
						if(args[0].equalsIgnoreCase("add")){
							if(sender instanceof Player ){
								if(args.length == 1){
									sender.sendMessage(ChatColor.GRAY +"["+ ChatColor.DARK_AQUA+"C" + ChatColor.GRAY+ "onsole" +ChatColor.DARK_AQUA + "S" +ChatColor.GRAY +"ender" +ChatColor.GRAY +"] "+ ChatColor.RED + " Incorrect usage please type \"/cs add\" then the UUID of the player.");
								}
								if(args.length >= 2){
									String uuid = args[1];
									// The pattern accepts only lower-case hex in 8-4-4-4-12
									// groups, with the third group starting with 4. An upper-case
									// UUID does not match and nothing happens.
									if(uuid.matches("[a-f0-9]{8}-[a-f0-9]{4}-4[0-9a-f]{3}-[a-f0-9]{4}-[0-9a-f]{12}")) {
										List<String> list = getConfig().getStringList("player");
										// The UUID is appended without checking whether it is
										// already listed, so the list can hold duplicates.
										list.add(args[1]);
										getConfig().set("player",  list);
										sender.sendMessage(ChatColor.GRAY +"["+ ChatColor.DARK_AQUA+"C" + ChatColor.GRAY+ "onsole" +ChatColor.DARK_AQUA + "S" +ChatColor.GRAY +"ender" + ChatColor.GRAY+"] "+ChatColor.GOLD + "The UUID " + args[1] + " has succesfully been added.");
										// Saving before reloading makes the in-memory config match
										// what was just written to disk.
										saveConfig();
										reloadConfig();
									}
								}
							}else{
								sender.sendMessage(ChatColor.GRAY +"["+ ChatColor.DARK_AQUA+"C" + ChatColor.GRAY+ "onsole" +ChatColor.DARK_AQUA + "S" +ChatColor.GRAY +"ender" + ChatColor.GRAY+"] "+ChatColor.RED + "You are not registerd in the config file. Please check your config file.");
							}
						}
					if(args[0].equalsIgnoreCase("rem")) {
						if(sender instanceof Player && getConfig().getList("player").contains(player.getUniqueId().toString())){
							if(args.length == 1){
								sender.sendMessage(ChatColor.GRAY +"["+ ChatColor.DARK_AQUA+"C" + ChatColor.GRAY+ "onsole" +ChatColor.DARK_AQUA + "S" +ChatColor.GRAY +"ender" + ChatColor.GRAY+"] "+ ChatColor.RED + "Incorrect usage please type \"/cs rem\" then the UUID of the player.");
							}
							if(args.length >= 2){
								String uuid = args[1];
								if(!uuid.matches("[a-f0-9]{8}-[a-f0-9]{4}-4[0-9a-f]{3}-[a-f0-9]{4}-[0-9a-f]{12}")) {
								sender.sendMessage(ChatColor.GRAY +"["+ ChatColor.DARK_AQUA+"C" + ChatColor.GRAY+ "onsole" +ChatColor.DARK_AQUA + "S" +ChatColor.GRAY +"ender" + ChatColor.GRAY+"] "+ ChatColor.RED + args[1] + " is not a valid UUID." );
								}else{
									// Reloading first picks up any hand edits to the file before
									// the list is read and changed.
									reloadConfig();
									List<String> list = getConfig().getStringList("player");
									if(list.contains(args[1])){
									// List.remove(Object) drops only the first matching entry. If
									// a UUID was added twice, one copy stays.
									list.remove(args[1]);
									getConfig().set("player",  list);
									sender.sendMessage(ChatColor.GRAY +"["+ ChatColor.DARK_AQUA+"C" + ChatColor.GRAY+ "onsole" +ChatColor.DARK_AQUA + "S" +ChatColor.GRAY +"ender" + ChatColor.GRAY+"] " + ChatColor.GOLD + "The UUID " + args[1] + " has succesfully been removed.");
									saveConfig();
									reloadConfig();
								}else {
									sender.sendMessage(ChatColor.GRAY +"["+ ChatColor.DARK_AQUA+"C" + ChatColor.GRAY+ "onsole" +ChatColor.DARK_AQUA + "S" +ChatColor.GRAY +"ender" + ChatColor.GRAY+"] " + ChatColor.GOLD + "The UUID " + args[1] + " is not in your config file.");
									}
								}
							}
						}
					}
				}
				}else {
					sender.sendMessage(ChatColor.GRAY +"["+ ChatColor.DARK_AQUA+"C" + ChatColor.GRAY+ "onsole" +ChatColor.DARK_AQUA + "S" +ChatColor.GRAY +"ender" + ChatColor.GRAY+"] "+ChatColor.RED + "You are not registerd in the config file. Please check your config file.");
				}
			// A player sender always gets true here, whether or not they were on the list, so
			// Bukkit shows no usage text.
			return true;
			}else {
				// Senders that are not players, such as the console, get this message and then
				// fall through to return false.
				sender.sendMessage(ChatColor.GRAY +"["+ ChatColor.DARK_AQUA+"C" + ChatColor.GRAY+ "onsole" +ChatColor.DARK_AQUA + "S" +ChatColor.GRAY +"ender" + ChatColor.GRAY+"] "+ChatColor.RED + "This command is only used by players.");
			}
		}
		return false;
	}
}
