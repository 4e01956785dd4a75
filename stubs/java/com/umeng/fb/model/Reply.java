// Stand-in for the Umeng feedback SDK's reply (not served): one message of the conversation.
package com.umeng.fb.model;

public class Reply {
	public String type;
	public String status;
	public String content;
	public long created_at;

	Reply(String type, String status, String content, long created_at) {
		this.type = type;
		this.status = status;
		this.content = content;
		this.created_at = created_at;
	}
}
