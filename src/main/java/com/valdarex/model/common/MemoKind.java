package com.valdarex.model.common;

/**
 * The sub-memo kinds a memo is made of, as the bit flags the memo and group rows store.
 * Index 0 is the plain text memo, then text with image, diary, photo, todo, table, voice,
 * location, cash book, shopping list, attachment and task list.
 */
public final class MemoKind {

	/** The flag of each kind: 1 << index. */
	public static final int[] flags = {
		1, 2, 4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048
	};

	/** A name per kind, in the order of flags. */
	public static final String[] kindNames = {
		"text", "textimg", "daily", "photo", "todo", "table", "voice",
		"location", "cash", "shopping", "attachment", "task"
	};

	private MemoKind() {
	}
}
