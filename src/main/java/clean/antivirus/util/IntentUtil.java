/*
 * Starts outside activities for the app store, text sharing and opening a local media file,
 * catching the error when no app handles the intent. The store and media cases tell the user with
 * a toast, while sharing fails silently. Media MIME types come from a fixed extension table.
 */
package clean.antivirus.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import clean.antivirus.security.viruscleaner.R;

import java.io.File;
import java.util.HashMap;

public class IntentUtil {
	/**
	 * Maps lower-case file extensions to MIME types: apk to the package-archive type, the rest to
	 * video or audio wildcards.
	 */
	private static HashMap<String, String> mimeTypes = new HashMap<String, String>();
	static {
		mimeTypes.put("apk", "application/vnd.android.package-archive");
		mimeTypes.put("3gp", "video/*");
		mimeTypes.put("avi", "video/*");
		mimeTypes.put("m4u", "video/*");
		mimeTypes.put("m4v", "video/*");
		mimeTypes.put("mp4", "video/*");
		mimeTypes.put("mpg4", "video/*");

		mimeTypes.put("mp3", "audio/*");
		mimeTypes.put("m3u", "audio/*");
		mimeTypes.put("m4a", "audio/*");
		mimeTypes.put("m4b", "audio/*");
		mimeTypes.put("m4p", "audio/*");
		mimeTypes.put("ogg", "audio/*");
		mimeTypes.put("wmv", "audio/*");
		mimeTypes.put("wma", "audio/*");
		mimeTypes.put("wav", "audio/*");
		mimeTypes.put("mpga", "audio/*");
	}

	public static void openMarket(Context context, String pkgName) {
		try {
			// With no app for the market: scheme, startActivity throws and the catch shows a
			// toast.
			Uri uri = Uri.parse("market://details?id=" + pkgName);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(context, R.string.no_market, Toast.LENGTH_SHORT)
					.show();
		}
	}

	public static void shareText(Context context, String title, String content) {
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_TEXT, content);
			intent.setType("text/plain");
			// The chooser shows title and lets the user pick a target; any failure is dropped.
			context.startActivity(Intent.createChooser(intent, title));
		} catch (Exception e) {
		}
	}

	public static void openMediaFile(Context context, String filePath) {
		String fileExt = FileNameUtil.getExtension(filePath);
		String mimeType = "*/*";
		if (IntentUtil.mimeTypes.containsKey(fileExt)) {
			mimeType = IntentUtil.mimeTypes.get(fileExt);
		}
		// A file: URI is built straight from the path; nothing checks that the file exists.
		Uri data = Uri.fromFile(new File(filePath));
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(data, mimeType);
			context.startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(context, R.string.no_player, Toast.LENGTH_SHORT)
					.show();
		}
	}
}
