/*
 * Holds one history list row's title and body text; the database reader fills the win and played
 * counts only on the first row.
 */
package de.meltanor.ssp;

public class History {
	public String title;
	public String body;
	public long winnerPosition;
	public long playedPosition;
	 
	public History() {
		super();
		title = new String();
		body = new String();
		winnerPosition = 0;
		playedPosition = 0;
	}
	 
	public History(String title, String body) {
		super();
	    this.title = new String(title);
	    this.body = new String(body);
	    winnerPosition = 0;
		playedPosition = 0;
	}
}
