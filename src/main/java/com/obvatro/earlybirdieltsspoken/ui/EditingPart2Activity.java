/*
 * Reuses EditingActivity unchanged except that getStrflag supplies the flag "2".
 */
package com.obvatro.earlybirdieltsspoken.ui;

/**
 * @类的用途：part2标记编辑
 */
public class EditingPart2Activity extends EditingActivity {

	@Override
	protected String getStrflag() {
		return "2";
	}
}
