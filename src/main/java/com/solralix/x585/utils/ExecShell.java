package com.solralix.x585.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Runs a shell command and returns its first line of output, or null when the command fails or
 * prints nothing (used to look for an su binary).
 */
public class ExecShell {

	public static enum SHELL_CMD {
		check_su_binary(new String[] { "/system/xbin/which", "su" });

		String[] command;

		SHELL_CMD(String[] command) {
			this.command = command;
		}
	}

	public String executeCommand(SHELL_CMD shellCmd) {
		BufferedReader in = null;
		try {
			Process process = Runtime.getRuntime().exec(shellCmd.command);
			in = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line = in.readLine();
			dLog.d("ExecShell", shellCmd + " -> " + line);
			return line;
		} catch (Exception e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
