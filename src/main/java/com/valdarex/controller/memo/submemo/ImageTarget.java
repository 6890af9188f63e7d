package com.valdarex.controller.memo.submemo;

/**
 * Tells the activity whether a picked picture becomes an attachment or the background.
 */
enum ImageTarget {
    AttachImage,
    BgImage
}
