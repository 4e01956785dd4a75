/*
 * Mirrors a response made of a code string ecode and a list of Message1 entries. Every field is a
 * String, including the is_look, m_new and m_share flags, so callers must compare text values
 * rather than booleans.
 */
package com.obvatro.earlybirdieltsspoken.bean;

import java.util.List;

/**
 * 消息中心的json对象
 *
 */
public class MessageCenter {
	public String ecode;
	public List<Message1> edata;
	public class Message1{
		public String id;//消息id
		public String is_look;//消息是否被阅读
		public String title;//消息标题
		public String url;
		public String content;//消息内容
		public String time;//消息时间
		public String m_new;//新旧
		public String m_share;//是否有分享内容
		public String share_url;
		public String share_title;
		public String share_content;
		public String shareimg_url;
	}
}
