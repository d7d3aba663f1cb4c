/*
 * Keeps one identifier in a hidden file on the first storage volume and returns the stored value
 * or its replacement. A caller-supplied id that differs from the stored one overwrites the file. A
 * null id with nothing stored produces a hashed random id.
 */
package clean.antivirus.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.UUID;

public class UniqueIdStore {
	public static String getOrCreateId(String id) {
		String idPath = StorageVolumes.getVolumePath(0) + "/.ud.";
		String savedId = readIdFile(idPath);
		// If the file holds "abc", a null id returns "abc", while "xyz" rewrites the file and
		// returns "xyz".
		if (savedId == null || (id != null && !id.equals(savedId))) {
			savedId = writeIdFile(idPath, id);
		}
		return savedId;
	}

	private static String writeIdFile(String idFile, String id) {
		try {
			if (id == null) {
				id = HashUtil.hash(UUID.randomUUID().toString() + System.currentTimeMillis());
			}
			File file = new File(idFile);
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(id.getBytes());
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The id is returned even when writing failed, so the caller may get an id that was never
		// saved.
		return id;
	}

	private static String readIdFile(String idFile) {
		File file = new File(idFile);
		if (file.exists()) {
			try {
				BufferedReader reader = new BufferedReader(new FileReader(file));
				// Only the first line counts; an unreadable file gives null, which leads the
				// caller to rewrite it.
				String uid = reader.readLine();
				reader.close();
				return uid;
			} catch (Exception e) {
			}
		}
		return null;
	}
}
