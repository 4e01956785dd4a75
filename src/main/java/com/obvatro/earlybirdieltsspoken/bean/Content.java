/*
 * Holds one row of Chinese and English text with its p2 variants and audio, plus per-row state:
 * flag, audiotion, record and play start at -1, showChinese at false and auditionPath at an empty
 * string.
 */
package com.obvatro.earlybirdieltsspoken.bean;

public class Content {
	public int flag=-1;
	public String id;
	public String chines;
	public String english;
	public String degree;
	public String yid;
	public String p2_chines;
	public String p2_english;
	public String p2_audio;
	public boolean showChinese=false;
	public int audiotion=-1;
	public String auditionPath="";//音轨路径
	public int record=-1;
	public int play=-1;
}
