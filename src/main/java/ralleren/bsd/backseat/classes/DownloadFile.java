/*
 * Downloads an app package in the background while a horizontal progress dialog and a shared
 * status message report the percentage, then starts installation. onPreExecute shows the dialog,
 * doInBackground streams the first URL argument into backseat.apk under the app's external files
 * directory, and onProgressUpdate moves the dialog. onPostExecute dismisses the dialog, stores a
 * version taken from the link and asks MainActivity to install. StaticDeclarations.GLOBAL_CONTEXT
 * must be a MainActivity, since it is cast to one.
 */
package ralleren.bsd.backseat.classes;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import ralleren.bsd.backseat.R;
import ralleren.bsd.backseat.activities.MainActivity;
import ralleren.bsd.backseat.common.AppSharedPreferences;
import ralleren.bsd.backseat.common.StaticDeclarations;
import ralleren.bsd.backseat.common.StaticFunctions;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class DownloadFile extends AsyncTask<String, Integer, String> {

    private Context context;
    private ProgressDialog progress;
    /**
     * Target path, set in doInBackground and checked in onPostExecute to decide whether to
     * install.
     */
    private File file;
    /**
     * The URL as given; onPostExecute parses a version from it.
     */
    private String appDownloadLink;

    public DownloadFile(Context cxt) {
        context = cxt;
    }

    @Override
    protected void onPreExecute() {

        try {

            super.onPreExecute();

            if (progress == null)
                progress = new ProgressDialog(context);

            progress.setTitle(context.getString(R.string.downloading));
            progress.setMessage(context.getString(R.string.downloadingFile));
            progress.setIndeterminate(false);
            progress.setCancelable(false);
            progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progress.show();

            // The new status text is pushed to the activity right after it is set.
            BackSeatStatus.statusMsg = context.getResources().getString(R.string.downloadingFile);
            ((MainActivity) StaticDeclarations.GLOBAL_CONTEXT).pimStatusUpdate();

        } catch (Exception e) {
            // A failure while showing the dialog clears the flag and is written to the
            // DownloadFile log; the background download still runs.
            StaticDeclarations.IS_DOWNLOAD_IN_PROGRESS = false;
            String data = "[Exception in DownloadFile:onPreExecute] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("DownloadFile", data + "\n");
            if (progress != null)
                progress.dismiss();
        }

    }

    @Override
    protected String doInBackground(String... aurl) {

        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        HttpURLConnection urlConnection = null;

        try {

            File folder = MainActivity.getInstance().getExternalFilesDir(null);
            if (!folder.exists() || !folder.isDirectory()) {
                folder.mkdir();
            }

            File apkPath = new File(folder, "backseat.apk");
            file = apkPath;

            // A leftover file from an earlier run is removed so the new download starts empty.
            if (apkPath.exists()) {
                apkPath.delete();
            }

            URL urlToDownload = new URL(aurl[0]);
            appDownloadLink = aurl[0];
            StaticDeclarations.IS_DOWNLOAD_IN_PROGRESS = true;
            urlConnection = (HttpURLConnection) urlToDownload.openConnection();
            urlConnection.connect();

            // Content length is -1 when the server sends none; per then keeps -1, and no progress
            // is published.
            int fileLength = urlConnection.getContentLength();

            Log.d("DownloadFilesTask", "Length of file: " + fileLength / 1000 + "Kbytes");

            // Data comes through openStream, a second request apart from urlConnection, which here
            // only supplies the length.
            inputStream = new BufferedInputStream(urlToDownload.openStream());
            outputStream = new FileOutputStream(apkPath);

            byte data[] = new byte[1024];

            long total = 0;
            int count;
            int prevPer = -1;

            while ((count = inputStream.read(data)) != -1) {
                total += count;
                // total is a long, so total*100 cannot overflow int. Example: 51200 of 204800
                // bytes gives 25, and progress is published only when this whole percentage
                // changes.
                int per = fileLength > 0 ? (int) ((total * 100) / fileLength) : prevPer;
                if (prevPer != per) {
                    publishProgress(per);
                    prevPer = per;
                }


                outputStream.write(data, 0, count);
            }

            inputStream.close();
            outputStream.flush();
            outputStream.close();
            urlConnection.disconnect();

        } catch (IOException e) {

            StaticDeclarations.IS_DOWNLOAD_IN_PROGRESS = false;
            // The partial file is deleted, so onPostExecute finds no file and skips the install.
            if (file != null)
                file.delete();
            if (progress != null)
                progress.dismiss();

            StackTraceElement[] elements = Thread.currentThread().getStackTrace();
            StackTraceElement ste = elements[0];
            String data = "Failed To Download\n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("DownloadFile", data + "\nisDeviceRooted = " + Utils.isDeviceRooted());

        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException ignored) {
            }
            try {
                if (outputStream != null)
                    outputStream.close();
            } catch (IOException ignored) {
            }
            if (urlConnection != null)
                urlConnection.disconnect();
        }

        // The result is unused; onPostExecute goes by the file instead.
        return null;

    }


    @Override
    protected void onProgressUpdate(Integer... progressLevel) {
        try {
            StaticDeclarations.IS_DOWNLOAD_IN_PROGRESS = true;
            // The percentage is appended to the status text with US digits.
            BackSeatStatus.statusMsg = context.getResources().getString(R.string.downloadingFile) + String.format(Locale.US, "%d", progressLevel[0]);
            if (progress != null) {
                progress.setProgress(progressLevel[0]);
            }
        } catch (Exception exp) {
            String msg = "[Exception in DownloadFile:onProgressUpdate] \n[" + exp.toString() + "]";
            StaticFunctions.WriteinLogFile("DownloadFile", msg + "\n");
        }
    }

    @Override
    protected void onPostExecute(String unused) {

        if (progress != null)
            progress.dismiss();

        if (file != null && file.exists()) {
            try {

                if (!appDownloadLink.isEmpty()) {
                    // Takes the part after the second hyphen, up to its first dot: for a link
                    // x-y-42.apk that is "42". A link with fewer hyphens throws here and is logged
                    // by the catch.
                    AppSharedPreferences.saveLastDownloadedAppVersion(context, appDownloadLink.split("-")[2].split("\\.")[0]);
                }

                ((MainActivity) StaticDeclarations.GLOBAL_CONTEXT).installNewAppVersion();

            } catch (Exception e) {
                StaticDeclarations.IS_DOWNLOAD_IN_PROGRESS = false;
                String data = "[Exception in DownloadFile:onPostExecute] \n[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("DownloadFile", data + "\nisDeviceRooted = " + Utils.isDeviceRooted());
            }
        }
    }
}
