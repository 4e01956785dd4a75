/*
 * Pairs ecode with a list of Content21 name/value entries that carry zdyflg and newflg.
 */
package com.obvatro.earlybirdieltsspoken.bean;

import java.util.List;

public class Part21Bean {
	public String ecode;
	public List<Content21> edata;
	public class Content21{
		public String evalue;
		public String ename;
		public String zdyflg;
		public String newflg;
	}
}
