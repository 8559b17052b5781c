/*
 * Syncs app-private files with a server's file list while showing a horizontal progress dialog.
 * onPreExecute shows the dialog, and doInBackground fetches a JSON list from params[0] plus
 * "game/manageapi/filelist" using the extra headers. It then prunes local files against the list
 * saved under SOUNDFILE_BACKUP in "user_pref" and downloads whatever is still missing, reporting
 * byte counts through onProgressUpdate. onPostExecute dismisses the dialog and hands the result to
 * the callback, so setCallback must run before execute.
 */
package info.zenberex.fwe.trianglec;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class FileDownloadTask extends AsyncTask<String,Integer,Boolean> {
    MainActivity activity = null;
    ProgressDialog progressDialog = null;
    private ResultListener callback;
    private Map<String,String> extraHeaders;

    public FileDownloadTask(Activity act) {
        this.activity = (MainActivity)act;
    }

    @Override
    protected void onPreExecute() {
        // The dialog is built only when none exists yet, and is shown on every call.
        if (this.progressDialog == null) {
            this.progressDialog = new ProgressDialog(this.activity);
            progressDialog.setMessage("Now Loading...");
            //プログレスダイアログのスタイルを棒グラフに
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            //進行状況を表示するのでfalseにする
            progressDialog.setIndeterminate(false);
        }
        progressDialog.show();
    }

    //非同期処理
    @Override
    protected Boolean doInBackground(String... params) {
        // Stays empty when the request throws or answers non-200, so both cases end at the
        // empty-list check below.
        String filelist = "";
        SharedPreferences pref = activity.getSharedPreferences("user_pref", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        HttpURLConnection filelistcon = null;

        try {
            // The path is appended directly, so params[0] needs its trailing slash.
            URL filelistURL = new URL(params[0] + "game/manageapi/filelist");
            filelistcon = (HttpURLConnection)filelistURL.openConnection();
            for (String key : this.extraHeaders.keySet()) {
                filelistcon.addRequestProperty(key, this.extraHeaders.get(key));
            }

            filelistcon.connect();

            int status = filelistcon.getResponseCode();

            if (status == HttpURLConnection.HTTP_OK) {
                InputStream in = filelistcon.getInputStream();
                filelist = activity.readStream(in);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (filelistcon != null) filelistcon.disconnect();
        }

        // With no list there is nothing to compare, so the task reports true, not failure.
        if (filelist.length() == 0) {
            AppTracker.logMessage("ファイルリストが空です");
            return true;
        }

        AppTracker.logMessage("FileList: "+ filelist);
        Type listType = new TypeToken<ArrayList<StringHolder>>(){}.getType();
        List<StringHolder> fileDatas = null;
        int dlSize = 0;
        // A null result means the JSON could not be parsed; parseFileList has already logged why.
        fileDatas = parseFileList(filelist);
        if (fileDatas == null) {
            AppTracker.logMessage("ファイルリストJSON変換エラー");
            return true;
        }

        // The sizes in third are parsed as decimal integers and summed; for example, entries "100"
        // and "250" give 350.
        for (StringHolder fileData : fileDatas) {
            dlSize += Integer.parseInt(fileData.third);
        }
        // The copy lets matched entries be removed here while fileDatas stays whole for the final
        // backup write.
        List<StringHolder> DlFileDatas = new ArrayList<>(fileDatas);

        //この処理で名前が違うものは削除する
        List<StringHolder> saveFileDatas = null;
        String g_json = pref.getString("SOUNDFILE_BACKUP", null);
        // Gson returns null for a missing preference, which leaves nothing to prune.
        saveFileDatas = gson.fromJson(g_json, listType);
        if (saveFileDatas != null) {
            for (Iterator<StringHolder> iterator = saveFileDatas.iterator();iterator.hasNext();) {
                StringHolder savedata = iterator.next();
                boolean delete = true;
                for (int i=0;i<DlFileDatas.size();i++) {
                    StringHolder dlfiledata = DlFileDatas.get(i);
                    // A saved entry matching a listed one on both second and fourth counts as
                    // already on disk. That entry leaves the download list and its size is
                    // subtracted: with 350 total and the 250 entry matched, dlSize becomes 100.
                    if (savedata.second.equals(dlfiledata.second) &&
                            savedata.fourth.equals(dlfiledata.fourth)) {
                        DlFileDatas.remove(dlfiledata);
                        dlSize -= Integer.parseInt(dlfiledata.third);
                        delete = false;
                    }
                }
                // A saved entry that matches nothing in the new list has its local file deleted
                // and is dropped from the saved list.
                if (delete) {
                    activity.deleteFile(savedata.second);
                    iterator.remove();
                }
            }
        }
        if (saveFileDatas == null) saveFileDatas = new ArrayList<>();
        SharedPreferences.Editor editor = pref.edit();
        // The pruned list is stored before any download, so deleted files are no longer recorded
        // even if later downloads fail.
        editor.putString("SOUNDFILE_BACKUP", gson.toJson(saveFileDatas));
        editor.apply();

        AppTracker.logMessage("ダウンロードサイズ： " + dlSize);
        // Every listed file is already present, so the task succeeds without opening connections.
        if (dlSize == 0) return true;

        boolean success = true;
        // The bar maximum is the byte total still to fetch, and onProgressUpdate adds each chunk's
        // byte count to it.
        progressDialog.setMax(dlSize);
        for (StringHolder filedata : DlFileDatas) {
            try {
                URL url = new URL(filedata.first);
                String filename = filedata.second;

                HttpURLConnection con = (HttpURLConnection)url.openConnection();
                con.connect();

                int status = con.getResponseCode();

                // A non-200 response skips that file and clears success.
                if (status == HttpURLConnection.HTTP_OK) {
                    InputStream input = con.getInputStream();
                    DataInputStream dataInput = new DataInputStream(input);

                    // MODE_PRIVATE replaces any existing file with the same name.
                    FileOutputStream fileOutput = activity.openFileOutput(filename,Context.MODE_PRIVATE);
                    DataOutputStream dataOut = new DataOutputStream(fileOutput);

                    byte[] buffer = new byte[1024];
                    int readByte = 0;

                    while ((readByte = dataInput.read(buffer)) != -1) {
                        //ダウンロードの進捗状況を通知
                        publishProgress(readByte);

                        dataOut.write(buffer, 0, readByte);
                    }

                    dataInput.close();
                    fileOutput.close();
                    dataInput.close();
                    input.close();

                    // Each finished file is recorded at once, so a failure later in the loop keeps
                    // the files already fetched on record.
                    saveFileDatas.add(filedata);
                    editor.putString("SOUNDFILE_BACKUP",
                            gson.toJson(saveFileDatas));
                    editor.apply();

                } else {
                    success = false;
                }
            } catch (IOException ex) {
                // The error is logged and the loop moves on to the next file.
                AppTracker.logMessage("ダウンロードエラー: " + filedata.second);

                success = false;
                ex.printStackTrace();
            }
        }
        if (success) {
            // Only after every download succeeds is the stored list replaced by the full server
            // list.
            editor.putString("SOUNDFILE_BACKUP", gson.toJson(fileDatas));
            editor.apply();
        }
        return success;
    }

    /**
     * Returns null after logging when Gson rejects the JSON; JsonSyntaxException extends
     * JsonParseException, so it must be caught first.
     */
    List<StringHolder> parseFileList(String filelist) {
        Gson gson = new Gson();
        try {
            Type listType = new TypeToken<ArrayList<StringHolder>>() {}.getType();
            return gson.fromJson(filelist, listType);
        } catch (JsonSyntaxException e) {
            AppTracker.logMessage("Json Convert Error: JsonSyntaxException");
        } catch (JsonParseException e) {
            AppTracker.logMessage("Json Convert Error: JsonParseException");
        }
        return null;
    }

    //途中経過の表示
    @Override
    protected void onProgressUpdate(Integer... values) {
        //ダウンロードの終了したサイズを渡して、プログレスバーの経過を報告
        progressDialog.incrementProgressBy(values[0]);
    }

    //非同期処理完了後
    @Override
    protected void onPostExecute(Boolean result) {
        // The dialog is dismissed before the callback runs.
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
        this.callback.onResult(result);
    }

    /**
     * Does nothing by default; callers subclass it and override onResult to receive the task's
     * outcome.
     */
    public static class ResultListener {
        public void onResult(final Boolean result){
        }
    }

    /**
     * Both values are read during the run: the headers in doInBackground and the callback in
     * onPostExecute.
     */
    public void setCallback(final ResultListener callback, final Map<String, String> extraHeaders) {
        this.callback = callback; this.extraHeaders = extraHeaders;
    }
}
