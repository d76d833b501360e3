package main;

// Soft-key labels of the credits and of the help / about pages.
public final class UiText {
	public static String creditsKeyLabel = "B\u1ecf qua";
	public static String listKeyLabel = "Quay tr\u1edf l\u1ea1i";
}
