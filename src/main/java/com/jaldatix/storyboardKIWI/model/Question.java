/*
 * Plain data holder for one question of a questionnaire: id, title, text, description, image and
 * video strings, an integer answer type, and its list of Answer options. The getters and setters
 * only pass the fields through, so the Answers list handed in is the same list handed back, not a
 * copy.
 */
package com.jaldatix.storyboardKIWI.model;

import java.util.List;

public class Question {
	private int ID;
	private String Title;
	private String Text;
	private String Description;
	private String Image;
	private String Video;
	private int AnswerType;
	private List<Answer> Answers;

	public int getID() {
		return ID;
	}

	public void setID(int ID) {
		this.ID = ID;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getText() {
		return Text;
	}

	public void setText(String text) {
		Text = text;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getImage() {
		return Image;
	}

	public void setImage(String image) {
		Image = image;
	}

	public String getVideo() {
		return Video;
	}

	public void setVideo(String video) {
		Video = video;
	}

	public int getAnswerType() {
		return AnswerType;
	}

	public void setAnswerType(int answerType) {
		AnswerType = answerType;
	}

	public List<Answer> getAnswers() {
		return Answers;
	}

	public void setAnswers(List<Answer> answers) {
		Answers = answers;
	}
}
