package com.valdarex.controller.memo;

/**
 * Determine time field.
 * 
 * <ul>
 * <li>CreateTime - Created time field.</li>
 * <li>MondifyTime - Modified time field.</li>
 * 
 */
enum MemoTimeField {
	/**
	 * Names kept as spelled; MondifyTime is the modified time field.
	 */
	CreateTime, MondifyTime;
}
