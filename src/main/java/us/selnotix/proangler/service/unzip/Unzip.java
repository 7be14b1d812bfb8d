/*
 * Extracts a zip archive into a single output file. The archive is read entry by entry through a
 * ZipInputStream, and each entry's bytes are appended to the file given as the location. The
 * output file is created or truncated as soon as unzip starts. An IOException is only logged, so
 * the caller gets no sign of failure.
 */
package us.selnotix.proangler.service.unzip;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipInputStream;

import us.selnotix.proangler.service.log.AMLog;

public class Unzip {

    private static final String CLASSTAG = Unzip.class.getSimpleName();
	private File _zipFile;
    private File _dbFile;

	public Unzip(File zipFile, File location) {
		_zipFile = zipFile;
        _dbFile = location;
	}

	public void unzip() {
		ZipInputStream is;
		try {
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(_zipFile));
			is = new ZipInputStream(bis);
			
            FileOutputStream decompressFos = new FileOutputStream(_dbFile);

			// getNextEntry positions the stream at the next entry's data, and read then returns -1
			// at that entry's end, not at the archive's end. So the inner loop copies exactly one
			// entry, and with several entries their contents land one after another in the same
			// file.
			while (is.getNextEntry() != null) {
				byte[] buffer = new byte[1024];
				int count;
				
                // Write the unzipped file
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				while ((count = is.read(buffer)) != -1) {
                    baos.write(buffer, 0, count);
				}

                // The whole entry is held in memory before it is written, so peak memory grows
                // with the largest entry.
                baos.writeTo(decompressFos);

                baos.close();
			}
            bis.close();
            decompressFos.close();
		}
		catch (IOException e) {
            AMLog.error(AMLog.CATEGORY_NONE, "Error : " + e.toString(), CLASSTAG, new Exception().getStackTrace()[0].getMethodName(), AMLog.getLineNumber());
		}
	}
}
