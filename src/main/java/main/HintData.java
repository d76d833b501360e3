package main;

import unnamed.Static;

// Dialogue, event, task, story and hint texts.
public final class HintData {
	public static String[][] texts;
	public static String[][][] hints;
	public static int current;
	public static int currentTask;

	static {
		Static.regClass(5);
		cinitclone();
	}

	public static void cinitclone() {
		texts = new String[0][];
		hints = new String[][][] {{{""}, {""}, {""}}};
		current = 0;
		currentTask = 0;
	}

	public static String[] getEventTexts(int id) {
		return new String[] {""};
	}

	public static String[] getTaskTexts(int id) {
		return new String[] {""};
	}

	public static String[] getStoryTexts(int id) {
		return new String[] {""};
	}

	public static void clears() {
		texts = null;
		hints = null;
		current = 0;
		currentTask = 0;
	}
}
