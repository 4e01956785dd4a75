/*
 * Pairs a code string ecode with a list of Data name/value entries that starts empty rather than
 * null.
 */
package com.obvatro.earlybirdieltsspoken.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 雅思口语json对象
 *
 */
public class Part11Bean {
	public String ecode;
	public List<Data> edata=new ArrayList<Data>();
	public class Data{
		public String ename;
		public String evalue;
		public String zdyflg;
		public String newflg;
	}
}
