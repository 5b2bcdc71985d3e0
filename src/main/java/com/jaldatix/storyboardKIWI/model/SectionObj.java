/*
 * A titled group of Questions, read only through its two getters.
 */
package com.jaldatix.storyboardKIWI.model;

import java.util.List;

public class SectionObj {

	private String Title;
	private List<Question> Questions;

	public String getTitle() {
		return Title;
	}

	public List<Question> getQuestions() {
		return Questions;
	}
}
