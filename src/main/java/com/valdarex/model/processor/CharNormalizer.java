/*
 * normalize maps a full syllable by arithmetic and a lone jamo through the two tables, and returns
 * any other char unchanged. isNormalizable runs the same tests without mapping, so a caller can
 * tell a mapped char from one passed through.
 */
package com.valdarex.model.processor;

/**
 * Maps a Korean initial to the index letter of its section (가, 나, 다, ... 하), as the tag list
 * and the family-event person list group names: a Hangul syllable (U+AC00..U+D7A3) or a lone
 * initial consonant (compatibility jamo U+3131..U+314E) becomes the first syllable of its initial
 * consonant, and a double consonant shares the section of the plain one (ㄲ with ㄱ, ㅆ with ㅅ).
 * Names sorted by code point stay in consecutive runs of one section letter.
 */
public final class CharNormalizer {

	/** Section letter of each of the 19 initial consonants, in Unicode choseong order. */
	private static final char[] SECTION_OF_INITIAL = {
		'가', '가', '나', '다', '다', '라', '마', '바', '바', '사',
		'사', '아', '자', '자', '차', '카', '타', '파', '하'
	};

	/** Choseong index of each compatibility jamo from ㄱ (U+3131) to ㅎ (U+314E); -1 for final-only letters. */
	private static final int[] INITIAL_OF_JAMO = {
		0, 1, -1, 2, -1, -1, 3, 4, 5, -1, -1, -1, -1, -1, -1, -1,
		6, 7, 8, -1, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18
	};

	private CharNormalizer() { }

	public static boolean isNormalizable(char c) {
		if (c >= '\uAC00' && c <= '\uD7A3') return true;
		// The range check comes first, which keeps the index in 0..29. ㄳ (U+3133) has entry -1, so
		// it is not normalizable and normalize returns it as is.
		return c >= '\u3131' && c <= '\u314E' && INITIAL_OF_JAMO[c - '\u3131'] >= 0;
	}

	public static boolean needsNormalize(char c) {
		return isNormalizable(c);
	}

	/** The section letter of c; c itself when it is not normalizable. */
	public static char normalize(char c) {
		if (c >= '\uAC00' && c <= '\uD7A3') {
			// Each initial owns 21 × 28 = 588 consecutive syllables, so the offset divided by 588
			// is the initial's index: 까 (U+AE4C, offset 588) gives 1, whose section is 가.
			return SECTION_OF_INITIAL[(c - '\uAC00') / (21 * 28)];
		}
		if (isNormalizable(c)) {
			return SECTION_OF_INITIAL[INITIAL_OF_JAMO[c - '\u3131']];
		}
		return c;
	}
}
