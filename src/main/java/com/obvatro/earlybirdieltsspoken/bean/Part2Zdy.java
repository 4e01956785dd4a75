/*
 * Same shape as Part1Zdy: ecode plus one edata object of id, english and chines.
 */
package com.obvatro.earlybirdieltsspoken.bean;

/**
 * 用户自定义素材json对象
 *
 */
public class Part2Zdy {
	public String ecode;
	public edata edata;
	public class edata{
		public String id;
		public String english;
		public String chines;
	}
}
