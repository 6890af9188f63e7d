/*
 * Orders File objects so directories come before files, and entries of the same kind by name
 * ignoring case; for example, folder "b" sorts before file "a.txt".
 */
package com.valdarex.controller.custom;

import java.io.File;
import java.util.Comparator;

final class FileNameComparator
	implements Comparator
{
	public int compare(Object lobj, Object robj)
	{
		return compareFiles((File)lobj, (File)robj);
	}

	public int compareFiles(File lfile, File rfile)
	{
		return (lfile == rfile)
			? 0
			: (lfile.isDirectory())
				? (rfile.isFile())
					? -1
					: lfile.getName().compareToIgnoreCase(rfile.getName())
				: (rfile.isDirectory())
					? 1
					: lfile.getName().compareToIgnoreCase(rfile.getName());
	}
}
