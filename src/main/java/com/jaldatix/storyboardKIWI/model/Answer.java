/*
 * Holds one answer option of a Question: its id, text, whether it is correct and an explanation.
 */
package com.jaldatix.storyboardKIWI.model;

public class Answer {

	private String Explanation;
	private int ID;
	private boolean Is_Correct;
	private String Text;

	public int getID() {
		return ID;
	}

	public void setID(int ID) {
		this.ID = ID;
	}

	public String getText() {
		return Text;
	}

	public void setText(String text) {
		Text = text;
	}

	public boolean isIs_Correct() {
		return Is_Correct;
	}

	public void setIs_Correct(boolean is_Correct) {
		Is_Correct = is_Correct;
	}

	public String getExplanation() {
		return Explanation;
	}

	public void setExplanation(String explanation) {
		Explanation = explanation;
	}
}
