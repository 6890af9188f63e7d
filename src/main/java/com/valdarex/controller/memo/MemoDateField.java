package com.valdarex.controller.memo;

/**
 * Determine date field.
 * 
 * <ul>
 * <li>CreateDate - Created date field.</li>
 * <li>MondifyDate - Modified date field.</li>
 * 
 */
enum MemoDateField {
	/**
	 * Names kept as spelled; MondifyDate is the modified date field.
	 */
	CreateDate, MondifyDate;
}
