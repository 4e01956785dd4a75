/*
 * Pairs ecode with a list of Content22 questions, each carrying id, qufen, degree, zdyflg and
 * newflg strings.
 */
package com.obvatro.earlybirdieltsspoken.bean;

import java.util.List;

public class Part22Bean {
	public String ecode;
	public List<Content22> edata;
	public class Content22{
		public String id;
		public String qufen;
		public String question;
		public String degree;
		public String zdyflg;
		public String newflg;
	}
}
