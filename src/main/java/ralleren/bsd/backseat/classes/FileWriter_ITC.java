/*
 * Writes log messages on a background thread. Callers queue a message with WriteinLogFile, and run
 * drains the queue into per-name text files under BackseatLogs in the app's files directory. Both
 * sides lock the shared msgs_to_log list: the writer waits on it when it is empty, and producers
 * notify it after adding.
 */
package ralleren.bsd.backseat.classes;

import android.util.Log;

import ralleren.bsd.backseat.common.StaticDeclarations;
import ralleren.bsd.backseat.common.StaticFunctions;
import ralleren.bsd.backseat.services.BackSeatService;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Objects;

public class FileWriter_ITC extends Thread {


    /**
     * Each entry is "filename^time - data". The list is static, so every instance shares it, and
     * it is guarded by its own monitor.
     */
    private final static ArrayList<String> msgs_to_log = new ArrayList<>();

    /**
     * Null until the first write, so getAllFiles returns null before then.
     */
    private static File FileDocDirectoryPath;

    @Override
    public void run() {

        // The service flag is checked only between passes, so a writer blocked in wait notices it
        // only after being woken.
        while (BackSeatService.serviceRunning) {
            synchronized (msgs_to_log) {
                if (!msgs_to_log.isEmpty()) {
                    try {
                        for (String msg : msgs_to_log) {
                            // Limit 2 splits at the first caret only, so the data may contain
                            // carets but the file name may not.
                            String[] log = msg.split("\\" + "^", 2);
                            writeLogFile(log[0], log[1]);
                        }
                        msgs_to_log.clear();
                    } catch (Exception exp) {
                    }
                } else {
                    try {
                        msgs_to_log.notifyAll();
                        // Sleeps until WriteinLogFile adds an entry and notifies.
                        msgs_to_log.wait();
                    } catch (InterruptedException e) {
                        Log.w("FileWriter", "wait on msgs_to_log interrupted");
                    }
                }

                super.run();
            }
        }
    }

    public void WriteinLogFile(String filename, String data) {
        synchronized (msgs_to_log) {
            msgs_to_log.add(filename + "^" + StaticFunctions.get_HHMMSSsss() + " - " + data);
            msgs_to_log.notifyAll();
        }
    }


    private void writeLogFile(String filename, String data) {

        SetDirectoryPath();
        String realFileName = filename + "_Logs.txt";
        FileWriter writerfile = null;
        File file = new File(FileDocDirectoryPath, realFileName);

        try {

            if (file.exists()) {
                long FileLength = file.length();
                // Files shorter than 1,000,000 are appended to; longer ones are trimmed first.
                if (FileLength < 1000000) {
                    writerfile = new FileWriter(file, true);
                } else {

                    char chr[] = new char[(int) (FileLength)];
                    FileReader filereader = new FileReader(file);
                    int total = 0;
                    try {
                        int n;
                        // read may return fewer characters than asked for, so it loops until the
                        // array is full or the file ends.
                        while (total < chr.length && (n = filereader.read(chr, total, chr.length - total)) > 0)
                            total += n;
                    } finally {
                        filereader.close();
                    }
                    // Example: a 1,200,000-character file keeps its last 700,000 characters, from
                    // position 500,000 on, and is rewritten with them before the new entry is
                    // added.
                    int keep = Math.min(total, 700000);
                    writerfile = new FileWriter(file, false);
                    writerfile.write(chr, total - keep, keep);
                }
            } else
                writerfile = new FileWriter(file, false);

            // Two newlines separate entries.
            writerfile.write("\n\n" + data);
            writerfile.flush();
            writerfile.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writerfile != null) {
                try {
                    writerfile.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    private void SetDirectoryPath() {
        FileDocDirectoryPath = new File(StaticDeclarations.GLOBAL_CONTEXT.getFilesDir() + "/BackseatLogs/");
        if (!FileDocDirectoryPath.exists() || !FileDocDirectoryPath.isDirectory())
            FileDocDirectoryPath.mkdir();
    }

    public static File[] getAllFiles() {

        // Files whose names contain a space are deleted before every listing.
        removeFilesWithSpacesInName();

        if (FileDocDirectoryPath != null && FileDocDirectoryPath.list() != null && Objects.requireNonNull(FileDocDirectoryPath.list()).length > 0)
            return FileDocDirectoryPath.listFiles();

        return null;

    }

    static void removeFilesWithSpacesInName() {
        if (FileDocDirectoryPath != null && FileDocDirectoryPath.list() != null && Objects.requireNonNull(FileDocDirectoryPath.list()).length > 0) {
            FilenameFilter todoFile = new FilenameFilter() {
                @Override
                public boolean accept(File dir, String s) {
                    return s.contains(" ");
                }
            };
            File[] files = Objects.requireNonNull(FileDocDirectoryPath.listFiles(todoFile));
            for (File f : files)
                f.delete();
        }
    }

}
