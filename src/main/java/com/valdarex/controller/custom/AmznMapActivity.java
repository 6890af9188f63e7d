package com.valdarex.controller.custom;

/**
 * The name the memo editor and the pro edition use for the map picker (AmznMapV2Activity):
 * its static starters start AmznMapV2Activity and takeSnapshot hands over its picture.
 */
public class AmznMapActivity extends AmznMapV2Activity {
}
