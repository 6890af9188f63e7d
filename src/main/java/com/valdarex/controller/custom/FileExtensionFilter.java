/*
 * Filters directory entries for a file picker: either directories only, or directories plus files
 * whose names end with one of the given suffixes.
 */
package com.valdarex.controller.custom;

import java.io.File;
import java.io.FilenameFilter;

/**
 * フォルダのみ、または指定された拡張子のファイルとフォルダを選択するフィルタクラス。
 */
final class FileExtensionFilter
	implements FilenameFilter
{
	/** フィルタする拡張子リスト */
	public String[] extensions;
	/** フォルダのみを選択する */
	public boolean directoriesOnly;
	
	/**
	 * フィルタ拡張子を指定されたリストに基づいて生成する。
	 * 
	 * @param ext  拡張子リスト
	 */
	public FileExtensionFilter(String[] ext)
	{
		extensions = ext;
	}
	
	/**
	 * ディレクトリのみサポートするファイルフィルタを作成する。
	 */
	public FileExtensionFilter()
	{
		directoriesOnly = true;
	}
	
	/**
	 * 対象ディレクトリで指定されたファイル名を渡された
	 * 拡張子のみ受け取る。
	 * @param dir  ファイルを確認する対象ディレクトリ
	 * @param name  確認する対象ファイル名
	 */
	@Override
	public boolean accept(File dir, String name)
	{
		File file;
		
		/* フォルダのみを選択する設定時 */
		if (directoriesOnly)
		{
			file = new File(dir, name);
			return file.isDirectory();
		}
		
		/* 拡張子リストが指定された場合 */
		if (extensions != null)
		{
			/* フォルダの場合、trueを返還 */
			file = new File(dir, name);
			if (file.isDirectory()) return true;
			
			/* アクセスファイルの拡張子がフィルタ対象でない場合、falseを返還 */
			if (extensions.length > 0)
			{
				// Matching is a case-sensitive suffix test, so with {".jpg"} the name "a.jpg"
				// passes but "A.JPG" does not.
				for (String ext: extensions)
					if (name.endsWith(ext))
						return true;
				return false;
			}
		}
		
		// Reached when the extension list is null or empty, so such a filter accepts every entry.
		return true;
	}
}
