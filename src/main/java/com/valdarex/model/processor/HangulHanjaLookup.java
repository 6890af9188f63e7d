package com.valdarex.model.processor;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Collections;

public final class HangulHanjaLookup {

	/**
	 * Set on the first lookup. HanjaPriorityComparator reads it, so lookup must run before any
	 * sort.
	 */
	static Resources resources = null;

	// table of initial sound variants (first element is the base syllable)
	private static final char[][] hangulTable = new char[][]{
		{'여', '녀', '려'},
		{'요', '뇨', '료'}, 
		{'유', '뉴', '류'}, 
		{'이', '니', '리'}, 
		{'야', '랴'}, 
		{'예', '례'}, 
		{'나', '라'}, 
		{'내', '래'}, 
		{'노', '로'}, 
		{'뇌', '뢰'}, 
		{'누', '루'}, 
		{'느', '르'}
	};

	/**
	 * 음 정보를 이용하여 해당하는 한자 후보를 검색한다.
	 * 
	 * @param soundSign	음 정보
	 * @param candidates	해당하는 한자 후보 리스트를 담을 리스트
	 * 
	 * @return	해당하는 한자 후보 리스트
	 */
	public static ArrayList findHanjaCandidates(char soundSign, ArrayList candidates) {
		if(resources == null) {
			resources = ResourceHelper.getResources();
		}

		// find candidates of variant syllables (final consonant kept)
        int last = (soundSign - 0xac00) % 28;
        int first = (soundSign - last);
        for(int i = 0; i < hangulTable.length; i++) {
            // Only the first (base) element of a row is matched. Starting from '령' finds no
            // variants.
            if(hangulTable[i][0] == first) {
                for(int j = 1; j < hangulTable[i].length; j++) {
                    char variant = (char)(hangulTable[i][j] + last);
                    int resId = resources.getIdentifier("hangulCode_" + (int)variant, "array", "com.valdarex.amznpro");
                    if(resId > 0) {
                    	int[] soundHanjas = resources.getIntArray(resId);
            			if(soundHanjas != null && soundHanjas.length > 0) {
            				for(int k = 0; k < soundHanjas.length; k++) {
            					candidates.add(String.valueOf((char)soundHanjas[k]));
            				}
            			}
                    }
                }
            }
        }

		// add candidates of the given syllable itself
        int resId = resources.getIdentifier("hangulCode_" + (int)soundSign, "array", "com.valdarex.amznpro");
        if(resId > 0) {
        	int[] soundHanjas = resources.getIntArray(resId);
			if(soundHanjas != null && soundHanjas.length > 0) {
				for(int i = 0; i < soundHanjas.length; i++) {
					candidates.add(String.valueOf((char)soundHanjas[i]));
				}
			}
        }

        // Collections.sort is stable, so candidates of equal priority keep their order: variants
        // first, then the syllable's own.
        Collections.sort(candidates, new HanjaPriorityComparator());
		return candidates;
	}
}
