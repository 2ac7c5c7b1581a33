/*
 * Title and content of one local notification; both are shown as given, and the content also
 * travels back when the notification is tapped.
 */
package com.belrevex.open.fastaccess.channel.push.model;

public class LocalMessage {
	private String title;
	private String content;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
