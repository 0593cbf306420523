public final class SymbolCheck {
	
	/**
	 * Checks if a string starts with a symbol
	 * 
	 * @param text
	 * @return boolean
	 */
	public static boolean startsWithSymbol(String text) {
		// Only the characters in this list count as symbols; an empty string returns false.
		if (	text.startsWith(" ")   || 
				text.startsWith("@")   ||
				text.startsWith("!")   ||
				text.startsWith("#")   || 
				text.startsWith("$")   ||
				text.startsWith("%")   ||
				text.startsWith("^")   ||
				text.startsWith("&")   ||
				text.startsWith("*")   ||
				text.startsWith("(")   ||
				text.startsWith(")")   ||
				text.startsWith(".")   ||
				text.startsWith("_")   ) return true;
		
		return false;
	}

}
