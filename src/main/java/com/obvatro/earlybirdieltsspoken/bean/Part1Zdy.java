/*
 * Carries ecode with one edata object, not a list, of id and text fields.
 */
package com.obvatro.earlybirdieltsspoken.bean;

/**
 * 用户自定义素材json对象
 *
 */
public class Part1Zdy {
	public String ecode;
	public edata edata;
	public class edata{
		public String id;
		public String english;
		public String chines;
	}
}
