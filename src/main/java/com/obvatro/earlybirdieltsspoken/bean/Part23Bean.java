/*
 * Pairs ecode with a list of Content3 topics, each holding its own text and problem_audio fields.
 */
package com.obvatro.earlybirdieltsspoken.bean;

import java.util.List;

public class Part23Bean {
	public String ecode;
	public List<Content3> edata;
	public class Content3{
		public String id;
		public String english;
		public String degree;
		public String chinese;
		public String title;
		public String problem_audio;
		public String zdyflg;
		public String newflg;
		/**
		 * part2List and part3List reuse Content, so each nested row keeps its own playback state.
		 */
		public List<Content> part2List;
		public List<Content> part3List;
	}
}
