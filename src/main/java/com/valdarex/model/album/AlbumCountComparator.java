package com.valdarex.model.album;

import java.util.Comparator;

/**
 * Orders albums by imageCount, largest first. Ties return 0, so Collections.sort keeps them in
 * query order.
 */
final class AlbumCountComparator implements Comparator
{
	/**
	 * 이미지 아이템(ImageItem)에 대한 이미지 개수 내림차순 비교 함수.
	 * @param item1 비교 대상 이미지 아이템.
	 * @param item2 비교 대상 이미지 아이템.
	 * @return 이미지 개수 내림차순 비교 값.
	 */
	@Override
	public int compare(Object item1, Object item2)
	{
		return compareByCountDesc((ImageItem) item1, (ImageItem) item2);
	}

	/**
	 * 이미지 아이템(ImageItem)에 대한 이미지 개수 내림차순 비교 함수.
	 * @param item1 비교 대상 이미지 아이템.
	 * @param item2 비교 대상 이미지 아이템.
	 * @return 이미지 개수 내림차순 비교 값.
	 */
	public int compareByCountDesc(ImageItem item1, ImageItem item2)
	{
		int result = 0;
		if (item1.imageCount < item2.imageCount)
		{
			result = 1;
		}
		else if (item1.imageCount > item2.imageCount)
		{
			result = -1;
		}
		return result;
	}
}
