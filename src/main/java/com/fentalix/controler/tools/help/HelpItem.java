/*
 * Immutable question-and-answer pair; HelpManager creates one for each item element it parses.
 */
package com.fentalix.controler.tools.help;

/**
 * 帮助里的一问一答。
 */
public class HelpItem {
	private final String question;
	private final String answer;

	public HelpItem(String question, String answer) {
		this.question = question;
		this.answer = answer;
	}

	public String getQuestion() {
		return question;
	}

	public String getAnswer() {
		return answer;
	}
}
