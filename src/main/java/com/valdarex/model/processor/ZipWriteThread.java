/*
 * Background copier for BackupWriter's threaded mode. It waits on the owner's lock until addFile
 * supplies an input stream, copies that stream into the open zip entry, closes it and waits again,
 * until running is false.
 */
package com.valdarex.model.processor;

class ZipWriteThread extends Thread
{
	final BackupWriter transfer;
	ZipWriteThread(BackupWriter owner)
	{
		super();
		transfer = owner;
	}
	
	@Override
	public void run()
	{
		while (transfer.running && (transfer.lock != null))
		{
			int length = 0;
			try
			{
				synchronized (transfer.lock)
				{
					if (transfer.inputStream == null) transfer.lock.wait();
					if ((transfer.inputStream != null) && transfer.running)
					{
						if (transfer.listener != null)
						{
							Thread.sleep(50);
							transfer.listener.onEntryStart(transfer.currentEntry);
							int count = 0;
							while ((length = transfer.inputStream.read(transfer.buffer, 0, 2048)) != -1)
							{
								transfer.zipOutput.write(transfer.buffer, 0, length);
								transfer.listener.onEntryBytes(transfer.currentEntry, length);
								count++;
								// With a listener set, it pauses 50 ms before each entry and again
								// after every ten 2048-byte chunks, about every 20 KB.
								if (count % 10 == 0) Thread.sleep(50);
							}
							DateUtils.closeStream(transfer.inputStream);
							transfer.inputStream = null;
							transfer.listener.onEntryWritten(transfer.currentEntry);
						}
						else
						{
							while ((length = transfer.inputStream.read(transfer.buffer, 0, 2048)) != -1)
							{
								transfer.zipOutput.write(transfer.buffer, 0, length);
							}
							DateUtils.closeStream(transfer.inputStream);
							transfer.inputStream = null;
						}
					}
				}
			}
			catch (Exception e)
			{
				DateUtils.closeStream(transfer.inputStream);
				transfer.inputStream = null;
				// Any error ends the loop by clearing running; the input is closed and later files
				// are not written.
				transfer.running = false;
				DateUtils.sleepQuietly(500L);
			}
		}
		transfer.lock = null;
	}
}
