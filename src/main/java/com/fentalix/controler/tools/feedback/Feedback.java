/*
 * Immutable holder for the text of one piece of user feedback.
 */
package com.fentalix.controler.tools.feedback;

/**
 * 用户写的一条反馈。
 */
public class Feedback {
	private final String content;

	public Feedback(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
