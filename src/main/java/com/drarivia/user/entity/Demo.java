/*
 * Read-only holder of an answer, a question and a top string, not Serializable.
 */
package com.drarivia.user.entity;

public class Demo {

	private String answer;
	private String question;
	private String top;

	public String getAnswer() {
		return answer;
	}

	public String getQuestion() {
		return question;
	}

	public String getTop() {
		return top;
	}
}
