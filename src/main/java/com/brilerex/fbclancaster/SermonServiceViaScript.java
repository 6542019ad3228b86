package com.brilerex.fbclancaster;

import java.util.ArrayList;

/**
 * Holds the rows of the current sermon notes, which NewYouVersionScriptService loads. Each row is
 * [0] type ("title", "item bible", "item notes"), [1] name, [2] reference or body, [3] text.
 */
public class SermonServiceViaScript {
	/**
	 * NewYouVersionScriptService clears and refills this list in place.
	 */
	public static ArrayList<String[]> sermonArrayList = new ArrayList<String[]>();
}
