/*
 * Pairs ecode with a list of Content13 entries, each holding a question, its p1 texts, two audio
 * strings and degree.
 */
package com.obvatro.earlybirdieltsspoken.bean;

import java.util.List;

public class Part13Bean {

	public String ecode;
	public List<Content13> edata;
	public class Content13{
		public String id;
		public String question;
		public String p1_english;
		public String answers_audio;
		public String audio;
		public String p1_chines;
		public String degree;
		public String zdyflg;
	}
}
