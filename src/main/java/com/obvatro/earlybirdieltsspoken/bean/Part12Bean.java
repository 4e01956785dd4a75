/*
 * Pairs ecode with a list of mContent entries; edata stays null until it is assigned.
 */
package com.obvatro.earlybirdieltsspoken.bean;

import java.util.List;

public class Part12Bean {

	public String ecode;
	public List<mContent> edata;
	public class mContent{
		public String id;
		public String english;
		public String chinese;
		public String zdyflg;
		public String newflg;
	}
}
